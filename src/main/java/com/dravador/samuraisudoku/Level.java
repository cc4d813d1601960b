package com.dravador.samuraisudoku;

/**
 * One stored puzzle, the ObjectBox entity described by Level_ and MyObjectBox. type is the type
 * string, level_id the line of the type's asset file, question that line; c and c_time are the
 * finished flag and best time, p and p_time the playing flag and time, s_n and s_m the saved
 * numbers and memos.
 */
public class Level {
    long id;
    String type;
    int level_id;
    String question;
    boolean c;
    boolean p;
    int c_time;
    int p_time;
    String s_m;
    String s_n;

    public Level() {
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLevel_id(int level_id) {
        this.level_id = level_id;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setC(boolean c) {
        this.c = c;
    }

    public void setP(boolean p) {
        this.p = p;
    }

    public void setC_time(int c_time) {
        this.c_time = c_time;
    }

    public void setP_time(int p_time) {
        this.p_time = p_time;
    }

    public void setS_m(String s_m) {
        this.s_m = s_m;
    }

    public void setS_n(String s_n) {
        this.s_n = s_n;
    }
}
