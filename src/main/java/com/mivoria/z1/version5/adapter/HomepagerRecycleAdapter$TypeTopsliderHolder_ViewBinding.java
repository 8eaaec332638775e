/*
 * Connects the header row holder to the views of the weather and background layout. The
 * constructor resolves eight views by id in `source`: the background container, six text views for
 * city, temperature, unit, weather, air and humidity, and the background image. `unbind` releases
 * all of them. The adapter's two `initslider` methods write into these fields, so a field added
 * there needs a matching lookup here.
 */
package com.mivoria.z1.version5.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class HomepagerRecycleAdapter$TypeTopsliderHolder_ViewBinding implements Unbinder {
  private HomepagerRecycleAdapter.TypeTopsliderHolder target;

  @UiThread
  public HomepagerRecycleAdapter$TypeTopsliderHolder_ViewBinding(
      HomepagerRecycleAdapter.TypeTopsliderHolder target, View source) {
    this.target = target;

    // Both header layouts the adapter inflates, the one for the top type and the fallback, must
    // contain every id below, or this lookup throws when the holder is created.
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_bg_pic, "field 'mRelativeLayout'", RelativeLayout.class);
    target.tv_warm_index = Utils.findRequiredViewAsType(source, R.id.tv_warm_index, "field 'tv_warm_index'", TextView.class);
    target.tv_warm_index_c = Utils.findRequiredViewAsType(source, R.id.tv_warm_index_c, "field 'tv_warm_index_c'", TextView.class);
    target.tv_weather_index = Utils.findRequiredViewAsType(source, R.id.tv_weather_index, "field 'tv_weather_index'", TextView.class);
    target.tv_air_index = Utils.findRequiredViewAsType(source, R.id.tv_air_index, "field 'tv_air_index'", TextView.class);
    target.tv_humidity_index = Utils.findRequiredViewAsType(source, R.id.tv_humidity_index, "field 'tv_humidity_index'", TextView.class);
    target.tv_cityName = Utils.findRequiredViewAsType(source, R.id.tv_cityName, "field 'tv_cityName'", TextView.class);
    target.mvpBg = Utils.findRequiredViewAsType(source, R.id.iv_mvp_bg, "field 'mvpBg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomepagerRecycleAdapter.TypeTopsliderHolder target = this.target;
    // `this.target` is the guard for one-time use: after it is nulled, any further `unbind`
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRelativeLayout = null;
    target.tv_warm_index = null;
    target.tv_warm_index_c = null;
    target.tv_weather_index = null;
    target.tv_air_index = null;
    target.tv_humidity_index = null;
    target.tv_cityName = null;
    target.mvpBg = null;
  }
}
