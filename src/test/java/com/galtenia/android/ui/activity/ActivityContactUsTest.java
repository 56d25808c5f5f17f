/*
 * Drives the contact screen under Robolectric against the stub API server supplied by the rule. A
 * logged-in user types feedback and a contact address, then taps the header's right control. The
 * test waits for the screen to finish and checks the success toast. It then reads the last record
 * the server stored to confirm that each field arrived as typed.
 */
package com.galtenia.android.ui.activity;

import static com.galtenia.android.ui.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.galtenia.android.R;
import com.galtenia.android.ui.ServerRule;
import com.galtenia.stubs.server.ApiServer;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityContactUsTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void feedbackReachesTheServer() throws Exception {
        server.login("cleo@galtenia.test", "cleo-hoops-3");
        final ActivityContactUs screen = Robolectric.setupActivity(ActivityContactUs.class);
        ((EditText) screen.findViewById(R.id.id_content_activity_contact_us)).setText("Dark mode, please");
        ((EditText) screen.findViewById(R.id.id_contact_activity_contact_us)).setText("cleo@galtenia.test");
        screen.findViewById(R.id.id_right_control_header_action_bar).performClick();
        // Sending is asynchronous and finishing marks the end of the send, so the toast check must
        // come after this wait.
        waitFor(() -> screen.isFinishing());
        assertEquals(screen.getString(R.string.str_contact_us_success), ShadowToast.getTextOfLatestToast());

        // the server keeps what it is sent in a private list of records
        Field records = ApiServer.class.getDeclaredField("records");
        // The field is private, so reflection has to open it before reading; renaming that field
        // on the server class breaks this test.
        records.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<ObjectNode> kept = (List<ObjectNode>) records.get(server.server);
        // Only the newest record is checked, so anything stored earlier, such as during login,
        // does not affect the asserts.
        ObjectNode feedback = kept.get(kept.size() - 1);
        assertEquals("feedback", feedback.get("kind").getTextValue());
        assertEquals(3, feedback.get("user").getIntValue());
        assertEquals("Dark mode, please", feedback.get("content").getTextValue());
        assertEquals("cleo@galtenia.test", feedback.get("contact").getTextValue());
    }
}
