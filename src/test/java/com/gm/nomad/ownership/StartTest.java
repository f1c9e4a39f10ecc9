package com.gm.nomad.ownership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.gm.myChevroletIndiaV2.nomad.ownership.OwnershipApp;
import com.gm.myChevroletIndiaV2.nomad.ownership.OwnershipMain;
import com.gm.nomad.ownership.constants.Constants;

import java.io.File;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void launcherStartsTheMainMenu() {
		OwnershipMain main = startApp().get();

		assertNotNull(OwnershipApp.getInstance().aesCiph);
		assertTrue(new File(Constants.NOMAD_DB_PATH, "ownership.db").isFile());
		assertTrue(context.getSharedPreferences(context.getString(R.string.prof_change_encryption), 0).getBoolean("FIRST_RUN", false));
		int[] ids = { R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4, R.id.icon5, R.id.icon6, R.id.icon7, R.id.icon8, R.id.icon9 };
		for (int i = 0; i < ids.length; i++) {
			TextView icon = (TextView) main.findViewById(ids[i]);
			assertEquals("icon" + (i + 1), icon.getTag());
			assertFalse(icon.getText().toString().isEmpty());
		}
	}
}
