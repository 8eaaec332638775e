/*
 * Lets the user pick one of three language rows, shows a check icon on the picked row, and applies
 * the pick when the title's function button is pressed. initView loads the stored type into
 * languageState and shows the matching icon. A row click in onClick only changes the icons and the
 * type code in languageState. onFunction then passes that code to toSetLanguage, which applies the
 * locale, stores the type and restarts the main activity.
 */
package com.mivoria.z1.fragment.person.language;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class ChangeLanguageActivity extends BaseActivity{

    private TitleView mTitleView;
    /**
     * Static, so it is shared by every instance of this activity, but initView reloads it from
     * storage on each onCreate. It holds the stored type until a row is clicked, then the code for
     * that row.
     */
    private static int languageState;

    private ImageView oneIv;
    private ImageView twoIv;
    private ImageView threeIv;
    private RelativeLayout oneRl;
    private RelativeLayout twoRl;
    private RelativeLayout threeRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        initView();
        initListener();
    }
    private void initView() {
        // Read before the switch below so the check icon matches the stored choice.
        languageState = Languagetils.getLanguageType(this);
        oneRl = findViewById(R.id.rl_one);
        twoRl = findViewById(R.id.rl_two);
        threeRl = findViewById(R.id.rl_three);
        oneIv = findViewById(R.id.iv_one);
        twoIv = findViewById(R.id.iv_two);
        threeIv = findViewById(R.id.iv_three);
        mTitleView = (TitleView) findViewById(R.id.title_change_language);

        mTitleView.setHead(R.string.more_language);
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // Passes whatever languageState holds now: the last clicked row's code, or the
                // stored type if no row was clicked, which is then applied again unchanged.
                toSetLanguage(languageState);
            }

            @Override
            public void onFunctionText() {

            }
        });

        // Show the check mark for the stored language choice
        switch (languageState){
            // Codes map to rows unevenly: 0 and 2 check row one, 1 checks row three, and 3 or any
            // other value checks row two.
            case 0:
                oneIv.setVisibility(View.VISIBLE);
                twoIv.setVisibility(View.INVISIBLE);
                threeIv.setVisibility(View.INVISIBLE);

                break;
            case 1:
                oneIv.setVisibility(View.INVISIBLE);
                twoIv.setVisibility(View.INVISIBLE);
                threeIv.setVisibility(View.VISIBLE);

                break;
            case 2:
                oneIv.setVisibility(View.VISIBLE);
                twoIv.setVisibility(View.INVISIBLE);
                threeIv.setVisibility(View.INVISIBLE);
                break;
            case 3:
                oneIv.setVisibility(View.INVISIBLE);
                twoIv.setVisibility(View.VISIBLE);
                threeIv.setVisibility(View.INVISIBLE);
                break;
            default:
                oneIv.setVisibility(View.INVISIBLE);
                twoIv.setVisibility(View.VISIBLE);
                threeIv.setVisibility(View.INVISIBLE);
                break;
        }
    }
    private void initListener() {
        // The activity itself is the click listener, so taps on all three rows arrive in onClick
        // and are told apart there by view id.
        oneRl.setOnClickListener(this);
        twoRl.setOnClickListener(this);
        threeRl.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // The row order does not follow the code order: row one sets 2, row two sets 3 and row
        // three sets 1. Nothing is stored here; the choice takes effect only through onFunction.
        switch (v.getId()){
            case R.id.rl_one:
                oneIv.setVisibility(View.VISIBLE);
                twoIv.setVisibility(View.INVISIBLE);
                threeIv.setVisibility(View.INVISIBLE);
                languageState = 2;
                break;
            case R.id.rl_three:
                oneIv.setVisibility(View.INVISIBLE);
                twoIv.setVisibility(View.INVISIBLE);
                threeIv.setVisibility(View.VISIBLE);
                languageState = 1;
                break;
            case R.id.rl_two:
                oneIv.setVisibility(View.INVISIBLE);
                twoIv.setVisibility(View.VISIBLE);
                threeIv.setVisibility(View.INVISIBLE);
                languageState = 3;
                break;
        }
    }

    /**
     * No handler messages are used by this screen.
     */
    @Override
    public void callBackUiThread(Message msg) {

    }

    /**
     * Applies the locale first, then stores the type so it can be read back later, then restarts
     * the main activity.
     */
    private void toSetLanguage(int languageType) {
        Languagetils.setLocale(this, languageType);
        Languagetils.putLanguageType(this, languageType);
        Languagetils.toRestartMainActvity(this);
    }
}
