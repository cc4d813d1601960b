/*
 * Writes Level entities into an ObjectBox store. Property ids are read once from Level_ into
 * static fields. The nested Factory lets Level_ hand out a new LevelCursor for each transaction,
 * and put pushes an entity's values to the native cursor in two collect calls, then writes the
 * assigned id back onto the entity.
 */
package com.dravador.samuraisudoku;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "Level".
 */
public final class LevelCursor extends Cursor<Level> {
    private final static Level_.LevelIdGetter ID_GETTER = Level_.__ID_GETTER;


    private final static int __ID_type = Level_.type.id;
    private final static int __ID_level_id = Level_.level_id.id;
    private final static int __ID_question = Level_.question.id;
    private final static int __ID_c = Level_.c.id;
    private final static int __ID_p = Level_.p.id;
    private final static int __ID_c_time = Level_.c_time.id;
    private final static int __ID_p_time = Level_.p_time.id;
    private final static int __ID_s_m = Level_.s_m.id;
    private final static int __ID_s_n = Level_.s_n.id;
    /**
     * Instances come from Level_.__CURSOR_FACTORY, which ObjectBox calls whenever it needs a
     * cursor for Level within a transaction.
     */
    static final class Factory implements CursorFactory<Level> {
        @Override
        public Cursor<Level> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new LevelCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public LevelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Level_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Level entity) {
        return ID_GETTER.getId(entity);
    }

    @SuppressWarnings("unused")
    @Override
    public final long put(Level entity) {
        // Passing 0 instead of a property id leaves that string slot unset, so a null field is
        // simply not written.
        int __id15 = entity.type != null ? __ID_type : 0;
        int __id17 = entity.question != null ? __ID_question : 0;
        int __id19 = entity.s_m != null ? __ID_s_m : 0;
        int __id20 = entity.s_n != null ? __ID_s_n : 0;
        // Strings first, then the remaining scalar properties together with the id
        collect400000(cursor, 0, 1, __id15, entity.type, __id17, entity.question, __id19, entity.s_m, __id20, entity.s_n);
        // This call writes level_id, c_time and p_time as ints and c and p as 1 or 0, with id 0 in
        // every unused slot; its return value is the entity's id in the store.
        long __assignedId = collect313311(cursor, entity.id, 2, 0, null, 0, null, 0, null, 0, null, __ID_level_id, entity.level_id, __ID_c_time, entity.c_time, __ID_p_time, entity.p_time, __ID_c, entity.c ? 1 : 0, __ID_p, entity.p ? 1 : 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Storing the id on the entity means a later put of the same object updates that record
        // instead of adding a new one.
        entity.id = __assignedId;
        return __assignedId;
    }
}
