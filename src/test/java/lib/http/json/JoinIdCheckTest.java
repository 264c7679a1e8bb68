/*
 * Checks the member id availability call and the Cookie header that lib_http_user_agent puts on an
 * outgoing HttpPost. The first test asks about a taken id and a free id against a Store holding
 * one member and compares the response codes. The second sets two WebView cookies and inspects the
 * request.
 */
package lib.http.json;

import static org.junit.Assert.assertEquals;

import android.webkit.CookieManager;

import org.apache.http.client.methods.HttpPost;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class JoinIdCheckTest {

    @Test
    public void takenIdIsRefusedAndFreeIdAccepted() {
        Store store = StandIn.freshStore();
        store.addMember("mom01", "pw", "nick");

        lib_http_json_api_join_id_check taken = new lib_http_json_api_join_id_check(AppFlow.context());
        taken.post("mom01");
        lib_http_json_api_join_id_check free = new lib_http_json_api_join_id_check(AppFlow.context());
        free.post("mom02");

        // A taken id answers "30" and a free one "100"; each call uses its own instance because
        // the answer is kept in response.
        assertEquals("30", taken.response);
        assertEquals("100", free.response);
    }

    @Test
    public void theWebViewsCookiesGoOutUnderTheirOwnNames() {
        CookieManager.getInstance().setCookie("https://m.service.example", "mem_id=mom01; Domain=.service.example");
        CookieManager.getInstance().setCookie("https://m.service.example", "token=t1; Domain=.service.example");
        HttpPost post = new HttpPost("https://m.service.example/api/member/id-check");
        // The constructor is called only for its effect on post, whose headers it sets.
        new lib_http_user_agent(post, AppFlow.context());
        // The header lists the name=value pairs joined with "; ", with no Domain attribute.
        assertEquals("mem_id=mom01; token=t1", post.getFirstHeader("Cookie").getValue());
    }
}
