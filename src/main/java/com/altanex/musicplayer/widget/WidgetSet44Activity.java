/*
 * Edits the background color of the 4X4 music widget through four seek bars for alpha, red, green
 * and blue, previewed live on top of the device wallpaper. The color is kept as text under
 * "widget44" in the "SETTING" preferences. onCreate parses it into the bars, and
 * changeColorBackground, called by every bar listener, paints the preview. Pressing OK stores the
 * bars as "a,r,g,b". A data string of exactly "4X4" then refreshes the existing widget's
 * background; any other value starts the widget and returns its id with RESULT_OK.
 */
package com.altanex.musicplayer.widget;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.utils.GoogleAnalyticsUtil;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.Utils;

/**
 * Serves as the configuration activity for a newly placed widget, which receives its id in the
 * extras, and as an editor reached with data "4X4". Cancel, Default and OK clicks arrive here.
 */
public class WidgetSet44Activity extends Activity implements OnClickListener {
    public static final String WIDGET_STR_4X4 = "4X4";
    /**
     * Set from the intent data string in onCreate and may become null. Only "4X4" exactly picks
     * the refresh path.
     */
    String type = "";

    TextView tv_widget_setting_actionbar_title;
    ImageView iv_widget_setting_back;
    LinearLayout ll_widget_setting_background;

    SeekBar seekbar_trans;
    SeekBar seekbar_red;
    SeekBar seekbar_green;
    SeekBar seekbar_blue;

    Button bt_widget_set_cancel;
    Button bt_widget_set_default;
    Button bt_widget_set_ok;

    /**
     * Is 0 if there are no extras and INVALID_APPWIDGET_ID if the extras lack the id. It is
     * returned as-is on OK.
     */
    int mAppWidgetId;
    private SharedPreferences mSettingPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.appTheme_Light);
        setContentView(R.layout.activity_widget_setting);

        // The same file serves the other widget sizes; "widget44" is the key for this one.
        mSettingPref = this.getSharedPreferences("SETTING", Context.MODE_PRIVATE);

        Intent intent = getIntent();
        type = intent.getDataString();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // Canceled is set in advance, so any exit that does not reach the OK placement branch
            // tells the caller no widget was configured.
            setResult(RESULT_CANCELED);
        }

        tv_widget_setting_actionbar_title = (TextView) findViewById(R.id.tv_widget_setting_actionbar_title);
        tv_widget_setting_actionbar_title.setText(getResources().getString(R.string.widget_set_title) + "(" + WIDGET_STR_4X4 + ")");

        iv_widget_setting_back = (ImageView) findViewById(R.id.iv_widget_setting_back);
        // The wallpaper behind the preview lets the chosen alpha be seen against the real
        // background.
        iv_widget_setting_back.setImageDrawable(WallpaperManager.getInstance(this).getDrawable());

        // Needed before the restore below, because setProgress fires listeners that paint this
        // panel.
        ll_widget_setting_background = (LinearLayout) findViewById(R.id.ll_widget_setting_background);

        seekbar_trans = (SeekBar) findViewById(R.id.seekbar_trans);
        seekbar_red = (SeekBar) findViewById(R.id.seekbar_red);
        seekbar_green = (SeekBar) findViewById(R.id.seekbar_green);
        seekbar_blue = (SeekBar) findViewById(R.id.seekbar_blue);

        // Because the listeners are in place first, restoring saved values repaints as it goes.
        seekbar_trans.setOnSeekBarChangeListener(onSeekbar_trans);
        seekbar_red.setOnSeekBarChangeListener(onSeekbar_red);
        seekbar_green.setOnSeekBarChangeListener(onSeekbar_green);
        seekbar_blue.setOnSeekBarChangeListener(onSeekbar_blue);

        bt_widget_set_cancel = (Button) findViewById(R.id.bt_widget_set_cancel);
        bt_widget_set_default = (Button) findViewById(R.id.bt_widget_set_default);
        bt_widget_set_ok = (Button) findViewById(R.id.bt_widget_set_ok);

        bt_widget_set_cancel.setOnClickListener(this);
        bt_widget_set_default.setOnClickListener(this);
        bt_widget_set_ok.setOnClickListener(this);

        try {
            // 내부 저장소에 저장된 데이터 불러오기
            // widget44 -> arpha,red,green,blue
            String input = mSettingPref.getString("widget44", "136,0,0,0");
            // alpa, red, green, blue(arpha, red, green, blue)
            int[] colorList = Utils.getColorList(input);
            // Requires exactly four parsed values, taken in alpha, red, green, blue order. The
            // extra repaint handles the case where no bar changed. Example: an empty preference
            // falls back to "136,0,0,0", giving trans 136 and the color bars 0.
            if (colorList != null && colorList.length == 4) {
                seekbar_trans.setProgress(colorList[0]);
                seekbar_red.setProgress(colorList[1]);
                seekbar_green.setProgress(colorList[2]);
                seekbar_blue.setProgress(colorList[3]);

                // 이미지 사진 변경하기
                changeColorBackground();
            }

        } catch (Exception e) {
            // A parse or restore error is logged, and the bars stay as they were.
            Logger.error(e);
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.bt_widget_set_cancel) {
            // Leaves without saving; the result stays as set in onCreate.
            finish();
        } else if (v.getId() == R.id.bt_widget_set_default) {
            // Puts the bars back to the fallback 136,0,0,0 on screen only; OK is needed to store
            // it.
            seekbar_trans.setProgress(136);
            seekbar_red.setProgress(0);
            seekbar_green.setProgress(0);
            seekbar_blue.setProgress(0);
            // 이미지 사진 변경하기
            changeColorBackground();
        } else if (v.getId() == R.id.bt_widget_set_ok) {
            try {
                // The saved color is taken from the same bars the preview uses.
                int arpha = seekbar_trans.getProgress();
                int red = seekbar_red.getProgress();
                int green = seekbar_green.getProgress();
                int blue = seekbar_blue.getProgress();
                // 색바꾸기
                // 대기화면에 적용
                // Intent로 넘어온 type의 정보가 있으면 대기 화면 합게 실행해야 한다.
                String input = arpha + "," + red + "," + green + "," + blue;

                // Writes "alpha,red,green,blue", for example "136,0,0,0", which is the form
                // onCreate parses back.
                Editor editor = mSettingPref.edit();
                // 아래처럼 환경 설정 Data를 저장할 고유한 아이디, 데이터값을 입력한다.
                editor.putString("widget44", input);
                // apply() makes the change visible in memory at once and writes the file in the
                // background.
                editor.apply();

                GoogleAnalyticsUtil mGoogleAnalyticsUtil = new GoogleAnalyticsUtil(this);

                // Exactly "4X4" refreshes the existing background and sets no result. Null or any
                // other string starts the widget and returns RESULT_OK with its id.
                if(type != null && WIDGET_STR_4X4.equals(type)){
                    MusicAppWidgetProvide4x4.getInstance().setWidgetBackgroundForActivity(this);
                    mGoogleAnalyticsUtil.send("widget44_save");
                }else{
                    MusicAppWidgetProvide4x4.getInstance().startAppWidgetForActivity(this);

                    // This result tells the host that configuration of the given widget succeeded.
                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                    setResult(RESULT_OK, resultValue);
                    mGoogleAnalyticsUtil.send("widget44_save_start");
                }
            } catch (Exception e) {
                // Failures are logged, and finish() below still closes the screen with the last
                // result set.
                Logger.error(e);
            }
            finish();
        }
    }

    /**
     * 이미지 사진 변경하기
     */
    public void changeColorBackground(){
        // Reads every bar each time, so the same method serves each listener, the restore and
        // Default.
        int arpha = seekbar_trans.getProgress();
        int red = seekbar_red.getProgress();
        int green = seekbar_green.getProgress();
        int blue = seekbar_blue.getProgress();

        // argb packs alpha into the highest byte followed by red, green and blue; argb(136,0,0,0)
        // is black with alpha 136.
        int argbColor = Color.argb(arpha, red, green, blue);
        ll_widget_setting_background.setBackgroundColor(argbColor);
    }

    /**
     * The four listeners match except for their bar. Each repaints on any progress change, from a
     * drag or from setProgress, and ignores touch start and stop.
     */
    OnSeekBarChangeListener onSeekbar_trans = new OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // 이미지 사진 변경하기
            changeColorBackground();
        }
    };

    OnSeekBarChangeListener onSeekbar_red = new OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // 이미지 사진 변경하기
            changeColorBackground();
        }
    };

    OnSeekBarChangeListener onSeekbar_green = new OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // 이미지 사진 변경하기
            changeColorBackground();
        }
    };

    OnSeekBarChangeListener onSeekbar_blue = new OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // 이미지 사진 변경하기
            changeColorBackground();
        }
    };
}
