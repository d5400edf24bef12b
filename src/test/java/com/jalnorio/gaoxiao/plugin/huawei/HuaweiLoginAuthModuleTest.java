/*
 * Drives HuaweiLoginAuthModule through HostExample.Host, which runs text commands. One command
 * calls a module method with JSON arguments; another delivers the sign-in screen's result. The
 * module answers only after that result arrives. Its answer is a ResultData carrying either the
 * account fields under the page's key names, or the failure code and a message chosen by that
 * code.
 */
package com.jalnorio.gaoxiao.plugin.huawei;

import com.jalnorio.gaoxiao.plugin.huawei.utils.ResultData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import host.HostExample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HuaweiLoginAuthModuleTest {

    private HostExample.Host host() throws Exception {
        // The host's printed output goes into a buffer that nothing reads.
        return new HostExample.Host(new PrintStream(new ByteArrayOutputStream()));
    }

    @Test
    public void huaweiLoginSignsInThroughTheSignInScreen() throws Exception {
        HostExample.Host host = host();
        host.run("HuaweiLoginAuthModule huaweiLogin [{}]");
        // Calling huaweiLogin only opens the sign-in screen, so no answer exists yet.
        assertTrue(host.answers.isEmpty());
        host.run("result OK {\"displayName\":\"Zhang San\",\"openId\":\"o1\",\"unionId\":\"u1\",\"avatarUriString\":\"content://a/1\"}");

        ResultData answer = (ResultData) host.answers.get(0);
        assertTrue(answer.isSuccess());
        Map<?, ?> data = (Map<?, ?>) answer.getData();
        assertEquals("Zhang San", data.get("displayName"));
        // In the answer, openId is renamed to openid and unionId to uid, while displayName and
        // avatarUriString keep their names.
        assertEquals("o1", data.get("openid"));
        assertEquals("u1", data.get("uid"));
        assertEquals("content://a/1", data.get("avatarUriString"));
    }

    @Test
    public void cancelledSignInAnswersWithTheCodesMessage() throws Exception {
        HostExample.Host host = host();
        host.run("HuaweiLoginAuthModule huaweiLogin [{}]");
        host.run("result CANCELED {\"statusCode\":2012}");

        ResultData answer = (ResultData) host.answers.get(0);
        assertFalse(answer.isSuccess());
        assertEquals(2012, answer.getCode());
        assertEquals("用户取消授权", answer.getErrMsg());

        // a status the code has no message for gets the generic one
        host.run("HuaweiLoginAuthModule huaweiLogin [{}]");
        host.run("result CANCELED {\"statusCode\":2099}");
        // Each sign-in adds one answer, so the second one sits at index 1.
        assertEquals("授权失败", ((ResultData) host.answers.get(1)).getErrMsg());
    }
}
