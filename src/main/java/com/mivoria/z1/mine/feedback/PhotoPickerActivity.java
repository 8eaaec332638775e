/*
 * Hosts the photo picker: it reads its options from the launching intent, shows a
 * PhotoPickerFragment grid and swaps in an ImagePagerFragment for previews. The grid adapter
 * reports each check through an OnItemCheckListener that enforces maxCount and updates the title's
 * done button text. The title's function actions return the adapter's selected paths to the caller
 * under "data" with result code 1001. Back presses close the preview with its exit animation
 * before leaving the activity.
 */
package com.mivoria.z1.mine.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.mivoria.z1.R;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.feedback.entity.Photo;
import com.mivoria.z1.mine.feedback.event.OnItemCheckListener;
import com.mivoria.z1.mine.feedback.fragment.ImagePagerFragment;
import com.mivoria.z1.mine.feedback.fragment.PhotoPickerFragment;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerActivity extends AppCompatActivity {

	private PhotoPickerFragment pickerFragment;
	private ImagePagerFragment imagePagerFragment;

	/**
	 * Upper limit on selected photos; onCreate replaces it with the "MAX_COUNT" extra, which also
	 * defaults to 9. A value of 1 or less switches the check listener to single choice.
	 */
	private int maxCount = 9;
	private TitleView mTitleView;

	private boolean menuIsInflated = false;

	private boolean showGif = false;

	private int columnNumber = 3;

	/**
	 * Paths passed in as "ORIGINAL_PHOTOS" so the grid can start with them selected; stays null
	 * when the extra is absent.
	 */
	private ArrayList<String> originalPhotos = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment factory takes these options only when the fragment is first created, so a
		// restored fragment keeps its own.
		boolean showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
		boolean showGif = getIntent().getBooleanExtra("SHOW_GIF", false);
		boolean previewEnable = getIntent().getBooleanExtra("PREVIEW_ENABLED", true);
		setShowGif(showGif);

		setContentView(R.layout.__picker_activity_photo_picker);
		initTitleView();
		maxCount = getIntent().getIntExtra("MAX_COUNT", 9);
		columnNumber = getIntent().getIntExtra("column", 3);
		originalPhotos = getIntent().getStringArrayListExtra("ORIGINAL_PHOTOS");

		// After a recreation the fragment manager still holds the fragment under this tag, so
		// looking it up first avoids adding a second grid on top of it.
		pickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag("tag");
		if (pickerFragment == null) {
			pickerFragment = PhotoPickerFragment.newInstance(showCamera, showGif, previewEnable, columnNumber, maxCount,
			                                                 originalPhotos);
			getSupportFragmentManager().beginTransaction().replace(R.id.container, pickerFragment, "tag").commit();
			// Runs the commit at once so the fragment is attached before its grid adapter is used
			// just below, rather than after onCreate returns.
			getSupportFragmentManager().executePendingTransactions();
		}

		// 设置选中监听
		pickerFragment.getPhotoGridAdapter().setOnItemCheckListener(new OnItemCheckListener() {
			@Override
			public boolean onItemCheck(int position, Photo photo, final int selectedItemCount) {

				// Single choice: when the tapped photo is not already selected, the earlier
				// selection is cleared and the grid redrawn, and the check is always allowed.
				if (maxCount <= 1) { //单选
					List<String> photos = pickerFragment.getPhotoGridAdapter().getSelectedPhotos();
					if (!photos.contains(photo.getPath())) {
						photos.clear();
						pickerFragment.getPhotoGridAdapter().notifyDataSetChanged();
					}
					return true;
				}

				// selectedItemCount is the count the check would produce, so with maxCount 9 a
				// tenth check arrives as 10, shows the limit toast and returns false to refuse it.
				if (selectedItemCount > maxCount) {
					Toast.makeText(getActivity(), getString(R.string.__picker_over_max_count_tips, maxCount), Toast.LENGTH_LONG)
					     .show();
					return false;
				}
				// With 3 of 9 chosen the done text is built from 3 and 9; when the count falls to
				// 0 the button is hidden instead.
				if (selectedItemCount > 0) {
					mTitleView.setHeadFuntionTxt(getString(R.string.__picker_done_with_count,
					                                                                selectedItemCount, maxCount));

				} else {
					mTitleView.setHeadFuntionTxtGone();
				}

				return true;
			}
		});
	}

	private void initTitleView() {
		//标题栏
		mTitleView = (TitleView) findViewById(R.id.photo_title);
		mTitleView.setHead(R.string.__picker_title);
		mTitleView.setTitleListener(new OnTitleItemClickListener() {
			@Override
			public void onBack() {
				finish();

			}

			@Override
			public void onFunction() {
					// Both title actions send back the same result; the cast requires the
					// adapter's selection to be an ArrayList.
					List<String> photos = pickerFragment.getPhotoGridAdapter().getSelectedPhotos();
					Intent intent = new Intent();
					intent.putStringArrayListExtra("data", (ArrayList<String>) photos);
					setResult(1001,intent);
					finish();

			}

			@Override
			public void onFunctionText() {
				List<String> photos = pickerFragment.getPhotoGridAdapter().getSelectedPhotos();
				Intent intent = new Intent();
				intent.putStringArrayListExtra("data", (ArrayList<String>) photos);
				setResult(1001,intent);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// While the preview is showing, back runs its exit animation first and only then pops it
		// off the back stack, which shows the grid again.
		if (imagePagerFragment != null && imagePagerFragment.isVisible()) {
			imagePagerFragment.runExitAnimation(new Runnable() {
				public void run() {
					if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
						getSupportFragmentManager().popBackStack();
					}
				}
			});
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Put on the back stack so that popping it, here or from onBackPressed, brings back the grid
	 * it replaced.
	 */
	public void addImagePagerFragment(ImagePagerFragment imagePagerFragment) {
		this.imagePagerFragment = imagePagerFragment;
		getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.container, this.imagePagerFragment)
			.addToBackStack(null)
			.commit();

	}

	public boolean isShowGif() {
		return showGif;
	}

	public void setShowGif(boolean showGif) {
		this.showGif = showGif;
	}

	/**
	 * Lets anonymous listeners such as the check listener reach this activity as a Context for the
	 * toast.
	 */
	public PhotoPickerActivity getActivity() {
		return this;
	}
}
