/*
 * Builds a bare FragmentActivity under Robolectric, adds FragmentOfStartPage into its content area
 * and checks the picture view that results.
 */
package com.game.playbook.main_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.obrivel.myworld.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start page fragment, attached to a FragmentActivity, shows its one picture.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentOfStartPageTest {

	@Test
	public void showsTheStartPicture() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentOfStartPage page = new FragmentOfStartPage();
		// commitNow runs the transaction at once, so the fragment's view exists before
		// findViewById below.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

		ImageView picture = host.findViewById(R.id.img_content);
		assertTrue(picture.isShown());
		// The picture must be a direct child of the fragment's root view, not nested deeper.
		assertEquals(page.getView(), picture.getParent());
		// The Robolectric shadow records which resource id the drawable was loaded from.
		assertEquals(R.drawable.img_starter, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}
}
