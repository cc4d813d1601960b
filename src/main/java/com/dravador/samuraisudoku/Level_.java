/*
 * Describes the Level entity to ObjectBox: its names, its numeric entity id, one Property per
 * field, and the helpers for cursors and ids. Each Property takes the field's position in
 * __ALL_PROPERTIES, its model property id, its Java type and its name. Those model ids must agree
 * with the ones declared in MyObjectBox.buildEntityLevel, and LevelCursor reads them through each
 * constant's id field. Queries, such as MyApplication's filter on type, also go through these
 * constants.
 */
package com.dravador.samuraisudoku;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Level". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Level_ implements EntityInfo<Level> {

    public static final String __DB_NAME = "Level";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "Level";

    public static final Class<Level> __ENTITY_CLASS = Level.class;

    public static final CursorFactory<Level> __CURSOR_FACTORY = new LevelCursor.Factory();
    static final LevelIdGetter __ID_GETTER = new LevelIdGetter();

    /**
     * __INSTANCE is declared before the Property fields because each of them is built with it;
     * static fields initialize in textual order, so moving it lower would hand them null.
     */
    public final static Level_ __INSTANCE = new Level_();

    /**
     * The trailing true and "id" arguments mark this field as the id, and this same object is
     * returned through __ID_PROPERTY.
     */
    public final static Property<Level> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Model property id 10 differs from the ordinal 1: the ordinal follows this class's property
     * order, while 10 must match the "type" entry in MyObjectBox.
     */
    public final static Property<Level> type = new Property<>(__INSTANCE, 1, 10, String.class, "type");

    public final static Property<Level> level_id = new Property<>(__INSTANCE, 2, 6, int.class, "level_id");

    public final static Property<Level> question = new Property<>(__INSTANCE, 3, 7, String.class, "question");

    public final static Property<Level> c = new Property<>(__INSTANCE, 4, 2, boolean.class, "c");

    public final static Property<Level> p = new Property<>(__INSTANCE, 5, 3, boolean.class, "p");

    public final static Property<Level> c_time = new Property<>(__INSTANCE, 6, 4, int.class, "c_time");

    public final static Property<Level> p_time = new Property<>(__INSTANCE, 7, 5, int.class, "p_time");

    public final static Property<Level> s_m = new Property<>(__INSTANCE, 8, 8, String.class, "s_m");

    public final static Property<Level> s_n = new Property<>(__INSTANCE, 9, 9, String.class, "s_n");

    @SuppressWarnings("unchecked")
    public final static Property<Level>[] __ALL_PROPERTIES = new Property[]{
        id,
        type,
        level_id,
        question,
        c,
        p,
        c_time,
        p_time,
        s_m,
        s_n
    };

    public final static Property<Level> __ID_PROPERTY = id;

    @Override
    public Class<Level> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "Level";
    }

    @Override
    public Property<Level>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Level> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Level> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Level> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    /**
     * Reads the public id field directly; LevelCursor.getId goes through this getter.
     */
    static final class LevelIdGetter implements IdGetter<Level> {
        @Override
        public long getId(Level object) {
            return object.id;
        }
    }

    @Override
    public String getDbName() {
        return "Level";
    }

    /**
     * Returns the same 1 as __ENTITY_ID and as the entity id declared in MyObjectBox.
     */
    @Override
    public int getEntityId() {
        return 1;
    }

}
