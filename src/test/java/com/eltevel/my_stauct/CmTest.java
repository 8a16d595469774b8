/*
 * Drives the Cm plugin through the web view's bridge under Robolectric and checks each action's
 * answer, dialogs, toasts and saved files. Before each test MainActivity is launched and a local
 * HTTP server is started; its address goes into the cmmusic.server property, which
 * CPManagerInterface uses to build download URLs. Billing answers unpaid until a test sets
 * CPManagerInterface's private paid flag by reflection, and the SIM can be switched off through
 * the TelephonyManager shadow. shutDown must reset the paid flag and the SDK's started flag and
 * user status, which are static and would otherwise carry into the next test.
 */
package com.eltevel.my_stauct;

import static com.eltevel.my_stauct.MainActivityTest.exec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.renvovia.plugins.cm.Cm;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CmTest {
    /**
     * JSON argument array holding one music id, for actions that read a single argument.
     */
    private static final String SONG = "[\"60084600001\"]";
    private MainActivity activity;
    /**
     * Serves song bodies on a free local port; started in launch and stopped in shutDown.
     */
    private HttpServer server;

    @Before
    public void launch() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        // Port 0 lets the system choose a free port, which is read back below to set the property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path is answered with "song at " plus its URI, so a saved file shows which URL was
        // fetched. Only paths ending in .mp3 get 200; any other, such as /missing, gets 404. For
        // example, /60084600001.mp3 returns "song at /60084600001.mp3".
        server.createContext("/", exchange -> {
            byte[] body = ("song at " + exchange.getRequestURI()).getBytes();
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith(".mp3") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Set after start so that the real port is known. Without this property
        // CPManagerInterface.order falls back to localhost:8080, and paid downloads would miss
        // this server.
        System.setProperty("cmmusic.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void shutDown() throws Exception {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
        // Both lines clear static state: this one the paid flag, and exitApp the started flag and
        // the user status that initCheck returns.
        setPaid(false);
        InitCmmInterface.exitApp(activity);
    }

    /** Test code alone sets the billing stand-in to paid. */
    private static void setPaid(boolean paid) throws Exception {
        // The field is private and static, so it is made accessible and set with a null instance.
        Field field = CPManagerInterface.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    private void removeSim() {
        // With the SIM absent, InitCmmInterface.initCmmEnv no longer sees SIM_STATE_READY, so it
        // answers code 1 and leaves the user status unset.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
    }

    private static String latestDialog() {
        // Message text of the most recently shown AlertDialog; order and check failures are
        // asserted against it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Orders musicId as paid with the second argument 600, then waits for the success toast and
     * checks the saved file. The folder is download/<folder> under external storage and the file
     * is <musicId>.mp3. So zhenling with 60084600001 must leave
     * download/VibrateRing/60084600001.mp3 holding "song at /60084600001.mp3". The toast must
     * match exactly, full folder path included.
     */
    private void assertDownloaded(String action, String musicId, String folder) throws Exception {
        setPaid(true);
        assertEquals("OK", exec(activity, action, "[\"" + musicId + "\", \"600\"]").getString("status"));
        File dir = new File(Environment.getExternalStorageDirectory(), "download/" + folder);
        String done = "下载成功，文件已保存至" + dir.getPath() + "目录。";
        // The download finishes after exec returns, so this polls at most 100 times, 100 ms apart
        // (about ten seconds), before the assertion reports whatever toast came last.
        for (int i = 0; i < 100 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertEquals("song at /" + musicId + ".mp3", Files.readString(new File(dir, musicId + ".mp3").toPath()));
    }

    @Test
    public void initNonSimUserFailsSignIn() throws Exception {
        // Without a SIM, initCmmEnv answers code 1 and the user is not set up. The init call still
        // answers OK, and the failure (初始化失败, initialization failed) shows only as a toast.
        removeSim();
        assertEquals("OK", exec(activity, "init", "[]").getString("status"));
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initSimUserSetsUpOnceWithoutSignIn() throws Exception {
        // With a SIM, the first init sets the user status to "0". The second, after the SIM is
        // removed, must show no toast at all, so the user who is already set up is not set up
        // again.
        assertEquals("OK", exec(activity, "init", "[]").getString("status"));
        assertEquals("0", InitCmmInterface.initCheck(activity));
        removeSim();
        assertEquals("OK", exec(activity, "init", "[]").getString("status"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getRealMusicIdFindsFirstMatchElseErrs() throws Exception {
        // 无此歌 matches no song name, so the answer is ERROR. Otherwise the message is the id of the
        // first catalogue song whose name contains the text, since getMusicsByKey matches by
        // containment in catalogue order.
        assertEquals("ERROR", exec(activity, "getRealMusicId", "[\"无此歌\"]").getString("status"));
        assertEquals("60084600002", exec(activity, "getRealMusicId", "[\"Yesterday\"]").getString("message"));
        assertEquals("60084600003", exec(activity, "getRealMusicId", "[\"青花瓷\"]").getString("message"));
    }

    @Test
    public void monthlyPlanUnpaidIsNeitherOpenNorCancellable() throws Exception {
        // Unpaid, openCPMonth records nothing and the order answers 300002; the dialog shows 操作失败，
        // before that order's message. Querying and cancelling then both answer 300001, because
        // the service id is not in CPManagerInterface's months set.
        exec(activity, "baoyue", SONG);
        assertEquals("操作失败，未付费，订购失败", latestDialog());
        JSONObject query = exec(activity, "queryMonth", SONG).getJSONObject("message");
        assertEquals("300001", query.getString("ResCode"));
        assertEquals("未订购包月", query.getString("ResMsg"));
        assertEquals("300001", exec(activity, "cancelMonth", SONG).getJSONObject("message").getString("ResCode"));
    }

    @Test
    public void monthlyPlanPaidOpensUntilCancelled() throws Exception {
        // Paid, openCPMonth adds the service id to the static months set, so the query answers
        // 000000 until cancelCPMonth removes it. Cancelling at the end also keeps that set empty
        // for other tests, since shutDown does not clear it.
        setPaid(true);
        exec(activity, "baoyue", SONG);
        assertEquals("恭喜您操作成功。", latestDialog());
        assertEquals("000000", exec(activity, "queryMonth", SONG).getJSONObject("message").getString("ResCode"));
        JSONObject cancel = exec(activity, "cancelMonth", SONG).getJSONObject("message");
        assertEquals("000000", cancel.getString("ResCode"));
        assertEquals("退订成功", cancel.getString("ResMsg"));
        assertEquals("300001", exec(activity, "queryMonth", SONG).getJSONObject("message").getString("ResCode"));
    }

    @Test
    public void unpaidOrdersShowFailureDialog() throws Exception {
        // Each action must add exactly one dialog, counted against the number shown before it,
        // carrying the prefixed failure message.
        for (String action : new String[] {"zhenling", "quanqu", "cpquanqu"}) {
            int shown = ShadowDialog.getShownDialogs().size();
            assertEquals("OK", exec(activity, action, "[\"60084600001\", \"600\"]").getString("status"));
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            assertEquals("操作失败，未付费，订购失败", latestDialog());
        }
        // cpzhenling's dialog carries the order's message without the 操作失败， prefix. The count 5 is
        // absolute and covers every dialog shown since launch, so any new dialog at start-up or in
        // the loop changes it.
        exec(activity, "cpzhenling", "[\"60084600001\", \"600\"]");
        assertEquals(5, ShadowDialog.getShownDialogs().size());
        assertEquals("未付费，订购失败", latestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidOrdersOfSongsWithoutSourceShowDialog() throws Exception {
        setPaid(true);
        // 60084699999 is not in the catalogue, so MusicQueryInterface.holds is false and a paid
        // order answers 000000 with a null download URL. Every action must then show the no-source
        // dialog instead of downloading.
        for (String action : new String[] {"zhenling", "cpzhenling", "cpquanqu", "quanqu"}) {
            exec(activity, action, "[\"60084699999\", \"600\"]");
            assertEquals("音源不存在，无法下载。", latestDialog());
        }
    }

    @Test
    public void zhenlingDownloadsVibrateRing() throws Exception {
        // Vibrate ring actions save under download/VibrateRing, and full song actions under
        // download/FullSong.
        assertDownloaded("zhenling", "60084600001", "VibrateRing");
    }

    @Test
    public void cpzhenlingDownloadsVibrateRing() throws Exception {
        assertDownloaded("cpzhenling", "60084600002", "VibrateRing");
    }

    @Test
    public void cpquanquDownloadsFullSong() throws Exception {
        assertDownloaded("cpquanqu", "60084600003", "FullSong");
    }

    @Test
    public void quanquDownloadsFullSong() throws Exception {
        assertDownloaded("quanqu", "60084600004", "FullSong");
    }

    @Test
    public void gettoplistGivesFirstPageOfChart101() throws Exception {
        // As the test's name says, this reads the first page of chart 101. ResCounter counts all
        // matches in the chart, 4 here, and the Musics text must name each of the four ids.
        JSONObject list = exec(activity, "gettoplist", "[]").getJSONObject("message");
        assertEquals("000000", list.getString("ResCode"));
        assertEquals(4, list.getInt("ResCounter"));
        String musics = list.getString("Musics");
        for (String id : new String[] {"60084600001", "60084600002", "60084600003", "60084600005"}) {
            assertTrue(musics.contains(id));
        }
        // 60084600004 is in the catalogue, since quanqu downloads it, but it is not on this chart.
        assertFalse(musics.contains("60084600004"));
    }

    @Test
    public void checkResultAcceptsSuccessCodesAndMessage() {
        Cm cm = new Cm();
        // Codes 000000, 0000 and 0 pass whatever the message.
        for (String code : new String[] {"000000", "0000", "0"}) {
            assertTrue(cm.checkResult(activity, new Result(code, "ok"), null, false));
        }
        // A message of 执行成功 (executed successfully) passes even with another code, and no success
        // shows a dialog.
        assertTrue(cm.checkResult(activity, new Result("500", "执行成功"), null, false));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void checkResultRejectsNullEmptyCodeAndFailure() {
        Cm cm = new Cm();
        // A null result and an empty code fail without a dialog, even when given text and true.
        // The empty code fails despite the success message, so the message rule needs a non-empty
        // code.
        assertFalse(cm.checkResult(activity, null, "x", true));
        assertFalse(cm.checkResult(activity, new Result("", "执行成功"), "x", true));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // A failing code with any other message fails and shows a dialog titled 提示, whose text is
        // 操作失败， followed by the result's message.
        assertFalse(cm.checkResult(activity, new Result("500", "忙"), null, false));
        assertEquals("操作失败，忙", latestDialog());
        assertEquals("提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void downloadFileAnswersOneWhenUnwritableOrUnfetchable() throws Exception {
        Cm cm = new Cm();
        // A regular file stands where the target folder should be, so nothing can be saved inside
        // it.
        File blocker = new File(activity.getCacheDir(), "blocker");
        Files.writeString(blocker.toPath(), "a file, not a folder");
        String url = System.getProperty("cmmusic.server");
        // Both failures answer 1: the first cannot write under the blocking file, and the second
        // gets 404 from the server for a path without .mp3.
        assertEquals(1, cm.downloadFile(url + "/a.mp3", blocker.getPath(), "a.mp3", activity));
        assertEquals(1, cm.downloadFile(url + "/missing", activity.getCacheDir().getPath(), "b", activity));
    }
}
