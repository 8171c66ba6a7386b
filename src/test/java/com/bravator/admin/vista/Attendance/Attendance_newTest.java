package com.bravator.admin.vista.Attendance;

import static com.bravator.admin.vista.TestServer.backend;
import static com.bravator.admin.vista.TestServer.idleUntil;
import static com.bravator.admin.vista.TestServer.placeDevice;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.bravator.admin.vista.ATV.KMPAutoComplTextView;
import com.bravator.admin.vista.R;
import com.bravator.admin.vista.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class Attendance_newTest extends TestServer {

    /** Arun's attendance rows of today at VT-2024-001; the seeded ones are older. */
    static long presentRows() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return backend.rows("attendance", "incharge", "Arun Prakash").stream()
                .filter(row -> today.equals(row.get("date")) && "VT-2024-001".equals(row.get("ref_no"))).count();
    }

    @Test
    public void aCheckedPresentWithARefNoIsPostedAndAnUncheckedBoxIsRefused() throws Exception {
        placeDevice(12.9716, 77.5946);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Attendance_new.class)
                .putExtra("emp_name", "Arun Prakash").putExtra("location", "Bangalore").putExtra("emp_id", "101");
        Attendance_new activity = Robolectric.buildActivity(Attendance_new.class, intent).setup().get();
        KMPAutoComplTextView refNos = activity.findViewById(R.id.attendance_ref_no);
        idleUntil(() -> refNos.getAdapter() != null && refNos.getAdapter().getCount() == 2, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        @SuppressWarnings("unchecked") int position = ((ArrayAdapter<String>) refNos.getAdapter()).getPosition("VT-2024-001");
        refNos.setText("VT-2024-001", false);
        refNos.getOnItemClickListener().onItemClick(null, null, position, position);

        activity.findViewById(R.id.att_submit).performClick();
        assertEquals("Plese check the attendance", ShadowToast.getTextOfLatestToast());
        assertEquals(0, presentRows());

        ((CheckBox) activity.findViewById(R.id.attendance_checkBox_pre)).setChecked(true);
        Object before = refNos.getAdapter();
        activity.findViewById(R.id.att_submit).performClick();
        idleUntil(() -> presentRows() == 1, 10000);
        // The post loads the ref no suggestions again, without repeats.
        idleUntil(() -> refNos.getAdapter() != before, 10000);
        assertEquals(2, refNos.getAdapter().getCount());
    }
}
