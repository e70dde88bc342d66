/*
 * Exercises DrawInfo's coordinate handling and its JSON parsing. The first test shows that
 * addPoint stores a point relative to the DrawPositionInfo set at that time, while deCodePoint
 * maps it back through whichever position is set now. The second test parses an object with cate,
 * uid, color and a path array.
 */
package cn.cydevex.whiteboard.model;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Strokes of the class whiteboard: stored relative to the board, drawn back in screen points. */
@RunWith(RobolectricTestRunner.class)
public class DrawInfoTest {

    @Test
    public void strokeOnAPositionedBoardIsStoredRelativeAndDecodedToScreenPoints() {
        DrawInfo stroke = new DrawInfo(7L, DrawInfo.K_DRAW_INFO_TYPE_ADD);
        stroke.setDrawPositionInfo(new DrawPositionInfo(100f, 50f, 200f, 100f));

        // The board is at (100, 50) and sized 200 by 100, so (150, 75) is stored as
        // ((150-100)/200, (75-50)/100) = (0.25, 0.25).
        stroke.addPoint(150f, 75f);

        assertEquals(0.25f, stroke.get(0).coordinateX(), 0.0001f);
        assertEquals(0.25f, stroke.get(0).coordinateY(), 0.0001f);
        // the board moved and grew: the same stroke lands on the new board
        stroke.setDrawPositionInfo(new DrawPositionInfo(0f, 0f, 400f, 200f));
        // The stored 0.25 is decoded against the new board at (0, 0) sized 400 by 200: 0.25 * 400
        // = 100 and 0.25 * 200 = 50.
        assertEquals(100f, stroke.deCodePoint(0).coordinateX(), 0.001f);
        assertEquals(50f, stroke.deCodePoint(0).coordinateY(), 0.001f);
    }

    @Test
    public void strokeFromTheServerIsParsedWithItsPath() throws Exception {
        JSONObject json = new JSONObject("{\"cate\":2,\"uid\":42,\"color\":-65536,"
                + "\"path\":[{\"x\":0.1,\"y\":0.2,\"t\":5},{\"x\":0.3,\"y\":0.4}]}");

        DrawInfo stroke = new DrawInfo().parse(json);

        assertEquals(DrawInfo.K_DRAW_INFO_TYPE_TRANSACTION, stroke.getCate());
        assertEquals(42L, stroke.getUid());
        assertEquals(-65536, stroke.getColor());
        assertEquals(2, stroke.getLength());
        assertEquals(0.3f, stroke.get(1).coordinateX(), 0.0001f);
        // Only the first path point carries t, so its createTime is 5.
        assertEquals(5L, stroke.get(0).createTime());
    }
}
