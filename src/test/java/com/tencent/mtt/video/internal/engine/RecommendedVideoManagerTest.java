/*
 * Checks that requestRecommendedVideos sends a request built from the page title and urls, and
 * hands the callback the decoded video list, or null when no readable answer exists. Each test
 * puts the answer bytes in a file under wup/ named by servant and function before it makes the
 * request. The asserts run right after the call, so the callback has already fired by the time the
 * call returns.
 */
package com.tencent.mtt.video.internal.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.tencent.common.wup.WUPTaskProxy;
import com.tencent.mtt.video.internal.jce.MTT.FeedsRecommendedVideo;
import com.tencent.mtt.video.internal.jce.MTT.GetFeedsVideosRsp;
import com.tencent.mtt.video.internal.jce.MTT.GetRecommendDataReq;
import com.tencent.mtt.video.internal.jce.MTT.RecommendedVideo;
import com.tencent.tbs.common.wup.WUPRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendedVideoManagerTest {
    /**
     * One entry per callback call, in call order, so size counts the calls and a null entry
     * records a failed answer.
     */
    private final List<ArrayList<FeedsRecommendedVideo>> answers = new ArrayList<ArrayList<FeedsRecommendedVideo>>();
    private final RecommendedVideoCallback callback = new RecommendedVideoCallback() {
        @Override
        public void onRecommendedVideosLoaded(ArrayList<FeedsRecommendedVideo> feedsList) {
            answers.add(feedsList);
        }
    };
    private File answerFile;

    @Before
    public void setUp() {
        VideoManager.getInstance().init(RuntimeEnvironment.getApplication());
        // setUp only names the answer file; each test either writes it itself or leaves it absent.
        answerFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wup/videorecommend.getFeedsVideos");
    }

    @Test
    public void theCallbackGetsTheAnsweredList() throws Exception {
        ArrayList<FeedsRecommendedVideo> feeds = new ArrayList<FeedsRecommendedVideo>();
        for (String title : new String[] {"first", "second"}) {
            FeedsRecommendedVideo feed = new FeedsRecommendedVideo();
            feed.video = new RecommendedVideo();
            feed.video.sTitle = title;
            feeds.add(feed);
        }
        JceOutputStream out = new JceOutputStream();
        // Encodes a response carrying the two feeds, in the form in which it would arrive as an
        // answer.
        new GetFeedsVideosRsp(0, feeds).writeTo(out);
        answerFile.getParentFile().mkdirs();
        Files.write(answerFile.toPath(), out.toByteArray());

        RecommendedVideoManager.getInstance().requestRecommendedVideos("A page", "https://v.example.com/a", null, callback);

        assertEquals(1, answers.size());
        assertEquals(2, answers.get(0).size());
        assertEquals("second", answers.get(0).get(1).video.sTitle);
        // The last sent request is the one just made; reading its encoded body at tag 0 gives back
        // the request struct.
        List<WUPRequest> sent = WUPTaskProxy.getSentRequests();
        GetRecommendDataReq req = (GetRecommendDataReq) new JceInputStream(sent.get(sent.size() - 1).encode())
                .read(new GetRecommendDataReq(), 0, true);
        assertEquals("A page", req.sWebTitle);
        assertEquals("https://v.example.com/a", req.sWebUrl);
        // The null video url is sent as an empty string.
        assertEquals("", req.sVideoUrl);
    }

    @Test
    public void theCallbackGetsNullWithoutAReadableAnswer() throws Exception {
        // Made before this test writes any answer, so the callback gets null.
        RecommendedVideoManager.getInstance().requestRecommendedVideos("A page", "https://v.example.com/a", null, callback);

        answerFile.getParentFile().mkdirs();
        // Three bytes that do not decode as a response, so the second call also yields null.
        Files.write(answerFile.toPath(), new byte[] {1, 2, 3});
        RecommendedVideoManager.getInstance().requestRecommendedVideos("A page", "https://v.example.com/a", "https://v.example.com/a.mp4", callback);

        assertEquals(2, answers.size());
        assertNull(answers.get(0));
        assertNull(answers.get(1));
    }
}
