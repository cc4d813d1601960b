/*
 * Builds the binary model ObjectBox needs for the single Level entity and returns a store builder
 * with that model and Level_ registered; MyApplication builds its store from it. The property ids
 * and index ids given here must agree with those in Level_, and the last-id calls must name the
 * highest ids in use.
 */
package com.dravador.samuraisudoku;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
	private static byte[] getModel() {
		ModelBuilder __modelBuilder = new ModelBuilder();
		__modelBuilder.lastEntityId(1, 9142099811028025565L);
		__modelBuilder.lastIndexId(3, 4714820999380319498L);
		__modelBuilder.lastRelationId(0, 0L);

		buildEntityLevel(__modelBuilder);
	
		return __modelBuilder.build();
	}

	private static void buildEntityLevel(ModelBuilder __modelBuilder) {
		ModelBuilder.EntityBuilder __entityBuilder;
		__entityBuilder = __modelBuilder.entity("Level");
		// lastPropertyId 10 matches the highest property id declared below, which belongs to
		// "type".
		__entityBuilder.id(1, 9142099811028025565L).lastPropertyId(10, 3461749256577143853L);
		__entityBuilder.flags(1);

		__entityBuilder.property("id", 6).id(1, 5410918625377102338L).flags(1);
		// Only type, level_id and c get an index id; the highest of these, 3, is the one passed to
		// lastIndexId above.
		__entityBuilder.property("type", 9).id(10, 3461749256577143853L).flags(2048).indexId(3, 4714820999380319498L);
		__entityBuilder.property("level_id", 5).id(6, 1003118545998985485L).flags(12).indexId(2, 226921987124678242L);
		__entityBuilder.property("question", 9).id(7, 3039744445484568995L);
		__entityBuilder.property("c", 1).id(2, 1063954803618920875L).flags(12).indexId(1, 7772426508586810647L);
		__entityBuilder.property("p", 1).id(3, 4250051091620196900L).flags(4);
		__entityBuilder.property("c_time", 5).id(4, 2811263196135686869L).flags(4);
		__entityBuilder.property("p_time", 5).id(5, 283111217384856721L).flags(4);
		__entityBuilder.property("s_m", 9).id(8, 8659427349524026654L);
		__entityBuilder.property("s_n", 9).id(9, 3901713323461777788L);

		__entityBuilder.entityDone();
	}

	public static BoxStoreBuilder builder() {
		BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
		builder.entity(Level_.__INSTANCE);
		return builder;
	}
}
