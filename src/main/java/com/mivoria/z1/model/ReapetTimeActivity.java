/*
 * Lets the user tick any of seven weekday rows and hands the choice back to the screen that
 * started it. initView restores the ticks from an optional seven-digit "repeatTime" extra. Each
 * row click flips the visibility of its check image, which is the only place the selection is
 * held. On leaving by the system back key or the title back button, getString builds the joined
 * day names and getWeek builds a seven-digit flag string. Both are returned as extras under the
 * result code MODEL_REAPEAT before the activity finishes.
 */
package com.mivoria.z1.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.fragment.scene.TimeSettingFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.view.TitleView;

/**
 * 重复时间设置（周一-周日）
 * 
 */
public class ReapetTimeActivity extends BaseActivity
{
	private RelativeLayout oneRl, twoRl, threeRl, fourRl, fiveRl, sixRl,
			sevenRl;
	/**
	 * Check marks for Monday through Sunday. A day counts as selected only when its image is
	 * VISIBLE, so INVISIBLE and GONE both read as unselected.
	 */
	private ImageView oneIv, twoIv, threeIv, fourIv, fiveIv, sixIv, sevenIv;
	private TitleView mTitleView;

	/**
	 * Seven-character flag string returned to the caller. getString appends to it as a side
	 * effect, so it is overwritten with getWeek's result right after every getString call.
	 */
	private String week = "";

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.activity_repeat_time);
		initView();
		initListener();
	}

	/**
	 * The activity handles every row click itself and dispatches on the view id in onClick.
	 */
	private void initListener()
	{
		oneRl.setOnClickListener(this);
		twoRl.setOnClickListener(this);
		threeRl.setOnClickListener(this);
		fourRl.setOnClickListener(this);
		fiveRl.setOnClickListener(this);
		sixRl.setOnClickListener(this);
		sevenRl.setOnClickListener(this);
	}

	@Override
	public void onBackPressed()
	{
		// getString must run first because it appends seven digits to week. The next line discards
		// them by assigning a fresh string, so the extra always holds exactly seven digits.
		String modelRepeat = getString();
		week = getWeek();
		Intent intent = new Intent(ReapetTimeActivity.this,
				TimeSettingFragment.class);
		intent.putExtra("modelRepeat", modelRepeat);
		intent.putExtra("week", week);
		// TimeSettingActivity reads these extras in its onActivityResult. An empty modelRepeat
		// means no day is ticked, and week is then "0000000".
		setResult(Constans.MODEL_REAPEAT, intent);
		finish();
	}

	/**
	 * Builds one digit per day from Monday to Sunday: '1' for a visible check and '0' otherwise.
	 * With Monday and Wednesday ticked the result is "1010000". It reads only the images and
	 * leaves the week field untouched.
	 */
	private String getWeek()
	{
		String modelRepeat = "";
		if (oneIv.getVisibility() == View.VISIBLE)
		{
			modelRepeat += "1";
		}
		else
		{
			modelRepeat += "0";
		}

		if (twoIv.getVisibility() == View.VISIBLE)
		{
			modelRepeat += "1";
		}
		else
		{
			modelRepeat += "0";
		}

		if (threeIv.getVisibility() == View.VISIBLE)
		{
			modelRepeat += "1";
		}
		else
		{
			modelRepeat += "0";
		}

		if (fourIv.getVisibility() == View.VISIBLE)
		{
			modelRepeat += "1";
		}
		else
		{
			modelRepeat += "0";
		}

		if (fiveIv.getVisibility() == View.VISIBLE)
		{
			modelRepeat += "1";
		}
		else
		{
			modelRepeat += "0";
		}
		if (sixIv.getVisibility() == View.VISIBLE)
		{
			modelRepeat += "1";
		}
		else
		{
			modelRepeat += "0";
		}
		if (sevenIv.getVisibility() == View.VISIBLE)
		{
			modelRepeat += "1";
		}
		else
		{
			modelRepeat += "0";
		}
		return modelRepeat;
	}

	/**
	 * Joins the localized names of the ticked days in weekday order with no separator, and returns
	 * an empty string when none is ticked. It also appends seven digits to the week field, which
	 * callers then replace with getWeek's result.
	 */
	private String getString()
	{
		String modelRepeat = "";
		if (oneIv.getVisibility() == View.VISIBLE)
		{
			modelRepeat += getString(R.string.Monday);
			week += "1";
		}
		else
		{
			week += "0";
		}

		if (twoIv.getVisibility() == View.VISIBLE)
		{
			modelRepeat += getString(R.string.Tuesday);
			week += "1";
		}
		else
		{
			week += "0";
		}

		if (threeIv.getVisibility() == View.VISIBLE)
		{
			modelRepeat += getString(R.string.Wednesday);
			week += "1";
		}
		else
		{
			week += "0";
		}

		if (fourIv.getVisibility() == View.VISIBLE)
		{
			modelRepeat += getString(R.string.Thursday);
			week += "1";
		}
		else
		{
			week += "0";
		}

		if (fiveIv.getVisibility() == View.VISIBLE)
		{
			modelRepeat += getString(R.string.Friday);
			week += "1";
		}
		else
		{
			week += "0";
		}
		if (sixIv.getVisibility() == View.VISIBLE)
		{
			modelRepeat += getString(R.string.Saturday);
			week += "1";
		}
		else
		{
			week += "0";
		}
		if (sevenIv.getVisibility() == View.VISIBLE)
		{
			modelRepeat += getString(R.string.Sunday);
			week += "1";
		}
		else
		{
			week += "0";
		}
		return modelRepeat;
	}

	private void initView()
	{
		oneRl = (RelativeLayout) findViewById(R.id.rl_one);
		twoRl = (RelativeLayout) findViewById(R.id.rl_two);
		threeRl = (RelativeLayout) findViewById(R.id.rl_three);
		fourRl = (RelativeLayout) findViewById(R.id.rl_four);
		fiveRl = (RelativeLayout) findViewById(R.id.rl_five);
		sixRl = (RelativeLayout) findViewById(R.id.rl_six);
		sevenRl = (RelativeLayout) findViewById(R.id.rl_seven);

		oneIv = (ImageView) findViewById(R.id.iv_one);
		twoIv = (ImageView) findViewById(R.id.iv_two);
		threeIv = (ImageView) findViewById(R.id.iv_three);
		fourIv = (ImageView) findViewById(R.id.iv_four);
		fiveIv = (ImageView) findViewById(R.id.iv_five);
		sixIv = (ImageView) findViewById(R.id.iv_six);
		sevenIv = (ImageView) findViewById(R.id.iv_seven);

		mTitleView = (TitleView) findViewById(R.id.title_repeat_time);
		mTitleView.setHead(R.string.repeat_time_set);
		mTitleView.setTitleListener(new OnTitleItemClickListener()
		{
			@Override
			public void onBack()
			{
				// Uses the same sequence as onBackPressed, so both ways of leaving return
				// identical extras.
				String modelRepeat = getString();
				week = getWeek();
				Intent intent = new Intent(ReapetTimeActivity.this,
						TimeSettingActivity.class);
				intent.putExtra("modelRepeat", modelRepeat);
				intent.putExtra("week", week);
				setResult(Constans.MODEL_REAPEAT, intent);
				finish();
			}

			@Override
			public void onFunction()
			{
			}

			@Override
			public void onFunctionText()
			{
			}
		});

		// Without extras the check images keep their layout visibility. When extras exist,
		// "repeatTime" must be a string of at least seven characters, with position 0 for Monday
		// through 6 for Sunday. Only the character '1' ticks a day and any other character clears
		// it, so "0100001" shows Tuesday and Sunday.
		if (getIntent().getExtras() != null)
		{
			String object = (String) getIntent().getExtras().get("repeatTime");
			if (object.substring(0, 1).equals("1"))
			{
				oneIv.setVisibility(View.VISIBLE);
			}
			else
			{
				oneIv.setVisibility(View.INVISIBLE);
			}
			if (object.substring(1, 2).equals("1"))
			{
				twoIv.setVisibility(View.VISIBLE);
			}
			else
			{
				twoIv.setVisibility(View.INVISIBLE);
			}
			if (object.substring(2, 3).equals("1"))
			{
				threeIv.setVisibility(View.VISIBLE);
			}
			else
			{
				threeIv.setVisibility(View.INVISIBLE);
			}
			if (object.substring(3, 4).equals("1"))
			{
				fourIv.setVisibility(View.VISIBLE);
			}
			else
			{
				fourIv.setVisibility(View.INVISIBLE);
			}
			if (object.substring(4, 5).equals("1"))
			{
				fiveIv.setVisibility(View.VISIBLE);
			}
			else
			{
				fiveIv.setVisibility(View.INVISIBLE);
			}
			if (object.substring(5, 6).equals("1"))
			{
				sixIv.setVisibility(View.VISIBLE);
			}
			else
			{
				sixIv.setVisibility(View.INVISIBLE);
			}

			if (object.substring(6, 7).equals("1"))
			{
				sevenIv.setVisibility(View.VISIBLE);
			}
			else
			{
				sevenIv.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * This screen does nothing with handler messages.
	 */
	@Override
	public void callBackUiThread(Message msg)
	{
	}

	@Override
	public void onClick(View v)
	{
		// Each case flips one day: a VISIBLE check becomes INVISIBLE, and any other state, GONE
		// included, becomes VISIBLE. Ids not listed match no case and change nothing.
		switch (v.getId())
		{
		case R.id.rl_one:
			if (oneIv.getVisibility() == View.VISIBLE)
			{
				oneIv.setVisibility(View.INVISIBLE);
			}
			else
			{
				oneIv.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_two:
			if (twoIv.getVisibility() == View.VISIBLE)
			{
				twoIv.setVisibility(View.INVISIBLE);
			}
			else
			{
				twoIv.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_three:
			if (threeIv.getVisibility() == View.VISIBLE)
			{
				threeIv.setVisibility(View.INVISIBLE);
			}
			else
			{
				threeIv.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_four:
			if (fourIv.getVisibility() == View.VISIBLE)
			{
				fourIv.setVisibility(View.INVISIBLE);
			}
			else
			{
				fourIv.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_five:
			if (fiveIv.getVisibility() == View.VISIBLE)
			{
				fiveIv.setVisibility(View.INVISIBLE);
			}
			else
			{
				fiveIv.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_six:
			if (sixIv.getVisibility() == View.VISIBLE)
			{
				sixIv.setVisibility(View.INVISIBLE);
			}
			else
			{
				sixIv.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_seven:
			if (sevenIv.getVisibility() == View.VISIBLE)
			{
				sevenIv.setVisibility(View.INVISIBLE);
			}
			else
			{
				sevenIv.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

}
