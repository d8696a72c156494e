/*
 * Checks two start-up rules with no server. The first is how ResultObject parses a reply and
 * decides success. The second is which of three update callbacks
 * Api72_TTEditionResult.checkIsNeedUpdate picks for a given edition string.
 */
package com.eldevan.happy.twittergewe23x10ed.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eldevan.happy.twittergewe23x10ed.service.result.Api72_TTEditionResult;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules start-up rests on: how a reply counts as success, and when the app must update. */
@RunWith(RobolectricTestRunner.class)
public class StartUpRulesTest {

    @Test
    public void onlyResultOneIsSuccessAndMessageMayHoldObjectOrArray() {
        // Message is itself a JSON string holding an object; getMessageJsonObject parses it, and
        // getMessageJsonArray gives null for it.
        ResultObject ok = new ResultObject("{\"Result\":1,\"Message\":\"{\\\"Token\\\":\\\"t\\\"}\"}");
        assertTrue(ok.isSuccess());
        assertEquals("t", ok.getMessageJsonObject().optString("Token"));
        assertNull(ok.getMessageJsonArray());

        // Result given as the string "1" also counts as success, and a Message holding an array
        // parses as one.
        ResultObject list = new ResultObject("{\"Result\":\"1\",\"Message\":\"[1,2]\"}");
        assertTrue(list.isSuccess());
        assertEquals(2, list.getMessageJsonArray().length());

        // Result 0 fails, yet getCode still reads the reply's Code.
        ResultObject refused = new ResultObject("{\"Result\":0,\"Code\":\"C000013\"}");
        assertFalse(refused.isSuccess());
        assertEquals("C000013", refused.getCode());
        // Any Result other than 1, here 2, is not success.
        assertFalse(new ResultObject("{\"Result\":2}").isSuccess());

        // A reply that is not JSON does not throw; it is not success and has no message object.
        ResultObject broken = new ResultObject("<html>");
        assertFalse(broken.isSuccess());
        assertNull(broken.getMessageJsonObject());
    }

    @Test
    public void editionDecidesBetweenNoSmallAndBigUpdate() {
        // 1.0.5, lower editions, empty and unparsable strings all call NoUpdate; a higher minor
        // edition calls SmallUpdate.
        assertEquals("no", update("1.0.5"));
        assertEquals("no", update(""));
        assertEquals("no", update("1.0.4"));
        assertEquals("no", update("1.x"));
        assertEquals("small", update("1.0.6"));
        assertEquals("small", update("1.1"));
        assertEquals("big", update("2.0"));
        assertEquals("big", update("1.0.5.1"));
    }

    private static String update(String edition) {
        // A one-element array lets the anonymous callback write the answer; "none" stays if no
        // callback runs, which fails every assertion.
        final String[] said = {"none"};
        // The edition under test is the second constructor argument; the other three are empty.
        new Api72_TTEditionResult("", edition, "", "").checkIsNeedUpdate(new Api72_TTEditionResult.CheckUpdateAppCallback() {
            @Override
            public void NoUpdate() {
                said[0] = "no";
            }

            @Override
            public void SmallUpdate() {
                said[0] = "small";
            }

            @Override
            public void BigUpdate() {
                said[0] = "big";
            }
        });
        return said[0];
    }
}
