package com.prisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.loginandregister.PassWordLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends CoreTestSupport {

    @Test
    public void passwordLoginLeadsThroughSubjectsToHome() {
        PassWordLoginActivity login = start(PassWordLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PassWordLoginActivity.class).putExtra("telphone", "138 1234 5678"));
        EditText user = login.findViewById(R.id.enterusername_et);
        assertEquals("13812345678", user.getText().toString());
        ((EditText) login.findViewById(R.id.enterpwd_et)).setText("123456");
        login.findViewById(R.id.loginok_btn).performClick();
        Intent subjects = next(login);
        System.out.println("TOAST " + toast());
        assertEquals(SelectSubjectActivity.class.getName(), subjects.getComponent().getClassName());

        SelectSubjectActivity select = start(SelectSubjectActivity.class, subjects);
        ListView list = select.findViewById(R.id.select_subject_lv);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        list.setItemChecked(0, true);
        select.findViewById(R.id.select_subject_ok_tv).performClick();
        Intent main = next(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity home = start(MainActivity.class, main);
        assertTrue(waitFor(() -> screen(home).contains("2023年初级会计实务热门试卷二")));
        List<String> shown = screen(home);
        System.out.println(shown);
    }
}
