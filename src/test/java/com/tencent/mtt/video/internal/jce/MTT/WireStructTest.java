/*
 * Checks the JCE wire structs by encoding and decoding them. The round-trip test builds each
 * listed type by reflection and fills every public instance field with a value unlike a fresh
 * object's. It writes the struct with writeTo, reads it into a second fresh object with readFrom,
 * and compares field by field, recursing into nested structs and lists. The other test writes
 * hand-made tag streams to pin down the absence rules: a missing required tag makes readFrom throw
 * JceDecodeException, a missing optional tag leaves the target field as it was, and a null
 * optional string is omitted. setUp initialises VideoManager before each test.
 */
package com.tencent.mtt.video.internal.jce.MTT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.taf.JceDecodeException;
import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.jce.circle.ReportPlayerLogRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WireStructTest {

    @Before
    public void setUp() {
        VideoManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void everyStructRoundTripsWithEveryField() throws Exception {
        Class<?>[] types = {RecommendedVideo.class, GetFeedsVideosRsp.class, GetRecommendDataReq.class,
                GetRecommendDataRsp.class, GetTrashTalkReq.class, GetTrashTalkRsp.class,
                ReportClickedVideosBatchReq.class, ReportClickedVideosBatchRsp.class, ReportClickedVideosRsp.class,
                ReportTbsRecommendationReq.class, ReportPlayerLogRequest.class};
        for (Class<?> type : types) {
            // Seed 0 makes the first field's value 1; because fill asserts that each field differs
            // from its default, a field the codec drops cannot pass by matching the fresh
            // instance.
            JceStruct sent = fill((JceStruct) type.getDeclaredConstructor().newInstance(), 0);
            JceStruct read = (JceStruct) type.getDeclaredConstructor().newInstance();
            // Reading into a separate fresh object, not the sent one, means every compared value
            // had to come through the bytes.
            read.readFrom(new JceInputStream(encode(sent)));
            assertSameFields(type.getSimpleName(), sent, read);
        }
    }

    @Test
    public void missingTagsFailWhenRequiredAndKeepTheCurrentValueWhenOptional() {
        RecommendedVideo noPlayUrl = fill(new RecommendedVideo(), 0);
        noPlayUrl.sPlayUrl = null;
        // With sPlayUrl null the encoding carries no tag for it, and because RecommendedVideo
        // treats that tag as required, reading must throw.
        assertThrows(JceDecodeException.class, () -> new RecommendedVideo().readFrom(new JceInputStream(encode(noPlayUrl))));

        JceOutputStream noBodyLength = new JceOutputStream();
        // Only tags 5, 6, 8 and 9 are written, with nothing at tag 7, and GetRecommendDataReq must
        // refuse such a stream.
        noBodyLength.write("url", 5);
        noBodyLength.write("title", 6);
        noBodyLength.write(3, 8);
        noBodyLength.write("video", 9);
        assertThrows(JceDecodeException.class, () -> new GetRecommendDataReq().readFrom(new JceInputStream(noBodyLength.toByteArray())));

        // Tags 0-6 only: tag 27 is absent, and so are the optional strings.
        JceOutputStream requiredOnly = new JceOutputStream();
        requiredOnly.write(7L, 0);
        requiredOnly.write(1, 1);
        requiredOnly.write(2, 2);
        requiredOnly.write(0.5, 3);
        requiredOnly.write("title", 4);
        requiredOnly.write("play", 5);
        requiredOnly.write("img", 6);
        RecommendedVideo video = new RecommendedVideo();
        video.readFrom(new JceInputStream(requiredOnly.toByteArray()));
        // Tag 27 was absent, so iSniffTimeOut keeps the 10000 that a new RecommendedVideo holds.
        assertEquals(10000, video.iSniffTimeOut);
        assertEquals("img", video.sImgUrl);
        assertNull(video.reason);

        ReportTbsRecommendationVideo reported = new ReportTbsRecommendationVideo("u", 9L, 1, 2, 0, 0);
        // Writes by hand only the first four of the six fields.
        JceOutputStream firstFour = new JceOutputStream();
        firstFour.write(reported.url, 0);
        firstFour.write(reported.vid, 1);
        firstFour.write(reported.type, 2);
        firstFour.write(reported.src, 3);
        // The target starts with modelId 7 and strategyId 8; their tags are not in the stream, so
        // readFrom must keep them while it overwrites vid with 9.
        ReportTbsRecommendationVideo target = new ReportTbsRecommendationVideo("", 0L, 0, 0, 7, 8);
        target.readFrom(new JceInputStream(firstFour.toByteArray()));
        assertEquals(9L, target.vid);
        assertEquals(7, target.modelId);
        assertEquals(8, target.strategyId);

        // A null optional string is left out and read back as null, not as the "" a field starts with.
        RecommendedVideo withNulls = fill(new RecommendedVideo(), 0);
        withNulls.reason = null;
        withNulls.sMediaId = null;
        RecommendedVideo back = new RecommendedVideo();
        back.readFrom(new JceInputStream(encode(withNulls)));
        assertNull(back.reason);
        assertNull(back.sMediaId);
        // Fields next to the omitted ones still round-trip.
        assertEquals(withNulls.sUserIcon, back.sUserIcon);
    }

    /**
     * Serialises one struct into a fresh byte array through writeTo.
     */
    private static byte[] encode(JceStruct struct) {
        JceOutputStream out = new JceOutputStream();
        struct.writeTo(out);
        return out.toByteArray();
    }

    /** Sets every public field to a value unlike its default; lists get two filled elements. */
    private static <T> T fill(T struct, int seed) {
        // Seed rises by one per field, so the fields of one struct get 1, 2, 3 and so on. Nested
        // structs and list elements restart from value * 100 (value * 100 + 50 for the second
        // element), so a struct at the third field starts from 300 and 350, which keeps inner
        // values apart from outer ones.
        try {
            for (Field field : fields(struct)) {
                Class<?> type = field.getType();
                int value = ++seed;
                if (type == int.class) {
                    field.setInt(struct, -value);
                } else if (type == long.class) {
                    // 2^40 plus the index lies beyond the int range, so a codec that narrowed
                    // longs would lose it.
                    field.setLong(struct, (1L << 40) + value);
                } else if (type == double.class) {
                    // value + 0.25 is exact in binary floating point, so plain equality holds
                    // after decoding.
                    field.setDouble(struct, value + 0.25);
                } else if (type == boolean.class) {
                    field.setBoolean(struct, true);
                } else if (type == String.class) {
                    // Non-ASCII text makes the round trip carry multi-byte characters.
                    field.set(struct, "视频 " + value);
                } else if (Map.class.isAssignableFrom(type)) {
                    // Map fields are always filled as String to String, with one empty value, so
                    // this assumes every map field has those key and value types.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("a" + value, "x");
                    map.put("b" + value, "");
                    field.set(struct, map);
                } else if (List.class.isAssignableFrom(type)) {
                    // The element class comes from the field's declared type argument and must
                    // have a no-argument constructor.
                    Class<?> element = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                    ArrayList<Object> list = new ArrayList<Object>();
                    list.add(fill(element.getDeclaredConstructor().newInstance(), value * 100));
                    list.add(fill(element.getDeclaredConstructor().newInstance(), value * 100 + 50));
                    field.set(struct, list);
                } else {
                    // Any other field type is taken to be a nested struct that has a no-argument
                    // constructor, and it is filled recursively.
                    field.set(struct, fill(type.getDeclaredConstructor().newInstance(), value * 100));
                }
                // Compares against the same field of a freshly constructed instance; a value equal
                // to the default fails here and the message names the field.
                assertNotEquals(field.getName(), field.get(struct.getClass().getDeclaredConstructor().newInstance()), field.get(struct));
            }
            return struct;
        } catch (ReflectiveOperationException e) {
            // Reflection failures become test failures instead of checked exceptions.
            throw new AssertionError(e);
        }
    }

    /**
     * Recursive comparison that grows a path like Type.field[1].field into every assertion
     * message, so a mismatch names the exact field. Structs must share a class, lists must decode
     * to ArrayList of equal size, and anything else, maps included, is compared with equals.
     */
    private static void assertSameFields(String path, Object expected, Object actual) throws IllegalAccessException {
        if (expected instanceof JceStruct) {
            assertEquals(path, expected.getClass(), actual.getClass());
            for (Field field : fields(expected)) {
                assertSameFields(path + "." + field.getName(), field.get(expected), field.get(actual));
            }
        } else if (expected instanceof List) {
            assertTrue(path, actual instanceof ArrayList);
            assertEquals(path, ((List<?>) expected).size(), ((List<?>) actual).size());
            for (int i = 0; i < ((List<?>) expected).size(); i++) {
                assertSameFields(path + "[" + i + "]", ((List<?>) expected).get(i), ((List<?>) actual).get(i));
            }
        } else {
            assertEquals(path, expected, actual);
        }
    }

    private static List<Field> fields(Object struct) {
        List<Field> fields = new ArrayList<Field>();
        // getFields returns public fields, inherited ones included; static ones are class-wide
        // state rather than per-object values to fill or compare.
        for (Field field : struct.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }
}
