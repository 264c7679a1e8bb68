package lib.http.json;

import static org.junit.Assert.assertEquals;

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

        assertEquals("30", taken.response);
        assertEquals("100", free.response);
    }
}
