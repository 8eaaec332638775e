/*
 * Shows a list of YblEntity rows in a RecyclerView. Each row gets one of six layouts, chosen from
 * its light count and type code. getItemViewType turns an entity into a layout code and
 * onCreateViewHolder inflates the layout for that code. MessageViewHolder then looks up every view
 * id that any layout may hold. On bind, setViews picks a branch from the same entity fields, fills
 * in labels and icons, and attaches click listeners. These listeners forward the row position, a
 * flag and a light index to the OnItemLightClickListener set from outside. Type "10" rows instead
 * host a nested list driven by LightItemAdpter.
 */
package com.mivoria.z1.panel485;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.ybl.light.LightItemAdpter;

import java.util.List;

public class Light485Adapter extends RecyclerView.Adapter<Light485Adapter.MessageViewHolder> {

    /**
     * Backing list for every position lookup. It is held by reference, not copied, so after
     * changing it the caller must notify the adapter, or rows keep their old bindings and old
     * positions.
     */
    private List<YblEntity> mObjEntity;
    private Context mContext;
    private boolean isLearn;
    private boolean isDeleteChild;
    /**
     * Receiver for every forwarded click, and null until setOnItemLightClickListener is called.
     * Each listener reads this field when the click happens, not at bind time, so a receiver set
     * later still works for rows already bound.
     */
    private Light485Adapter.OnItemLightClickListener mLightClickListener;
    /**
     * Adapter of the most recently bound type "10" row. Each such bind replaces it, so with
     * several of those rows on screen it refers only to the last one bound.
     */
    private LightItemAdpter lightItemAdpter;

    public void setIsLearn(boolean isLearn){

        this.isLearn = isLearn;
    }

    public void setIsDelete(boolean isDeleteChild){
        this.isDeleteChild = isDeleteChild;

    }


    /**
     * The list is kept as given. isLearn starts from the argument and can be changed later through
     * setIsLearn.
     */
    public Light485Adapter(Context context, List<YblEntity> Entity, boolean isLearn, boolean isDeleteChild) {
        mContext = context;
        mObjEntity = Entity;
        this.isLearn = isLearn;


    }

    @Override
    public Light485Adapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The inflated row is passed to the holder, whose constructor finds the views of whichever
        // layout was chosen.
        View holder;
        // Codes come from getItemViewType: 1 is the one-light layout, 2 two lights, 3 three
        // lights, 5 the multi-control layout for types "04" and "12", and 6 the nested-list layout
        // for type "10". Any other code, in practice 7, falls to the default one-light layout.
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
        // still using the parent's layout params.
        switch (viewType){
            case 1:
                holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_485_one, parent, false);// 这里,根据返回的viewType,来设置不同的layout
                break;
            case 2:
                holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_ybl_two, parent, false);// 这里,根据返回的viewType,来设置不同的layout
                break;
            case 3:
                holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_ybl_three, parent, false);// 这里,根据返回的viewType,来设置不同的layout
                break;
            case 5:
                holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_ybl_multi_control, parent, false);// 这里,根据返回的viewType,来设置不同的layout
                break;
            case 6:
                holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_ybl, parent, false);// 这里,根据返回的viewType,来设置不同的layout
                break;
            default:
                holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_ybl_one, parent, false);// 这里,根据返回的viewType,来设置不同的layout
                break;
        }
        return new Light485Adapter.MessageViewHolder(holder);
    }



    @Override
    public void onBindViewHolder(Light485Adapter.MessageViewHolder holder, int position) {

        // All binding is done in the holder, which reads the entity at this position from
        // mObjEntity itself.
        holder.setViews(position);

    }


    @Override
    public int getItemViewType(int position) {



        // The light count is tested before the type, so counts 1, 2 and 3 win over the type code,
        // except that a one-light "12" row gets code 5. For example, type "04" with two lights
        // gets 2, while type "04" with four lights gets 5. For counts other than 1 to 3,
        // getYblType() must be non-null, because equals is called on it.
        if (mObjEntity != null && mObjEntity.get(position).getLightCount()==1){


            if (mObjEntity != null && "12".equals(mObjEntity.get(position).getYblType())){

                return 5;
            }

            return 1;
        }else if (mObjEntity != null && mObjEntity.get(position).getLightCount()==2){

            return 2;
        }else if (mObjEntity != null && mObjEntity.get(position).getLightCount()==3){

            return 3;
        } else if (mObjEntity != null && mObjEntity.get(position).getYblType().equals("04")){

            return 5;
        } else if (mObjEntity != null && mObjEntity.get(position).getYblType().equals("12")){

            return 5;
        }else if (mObjEntity != null && mObjEntity.get(position).getYblType().equals("10")){

            // Type "10" gets code 6 only when its count is not 1, 2 or 3. A "10" row with two
            // lights uses the two-light layout and the two-light setViews branch.
            return 6;
        }else {

            // Every remaining row, including type "1f" with a count other than 1, 2 or 3, gets
            // code 7 and so the default one-light layout. The first setViews branch fills that
            // layout for "1f" rows.
            return 7;
        }


    }

    @Override
    public int getItemCount() {
        // mObjEntity must be non-null whenever the adapter is attached, because size() is called
        // on it directly.
        return mObjEntity.size();

    }


    /**
     * One holder type serves all layouts, and fields for views the inflated layout lacks stay
     * null. Each setViews branch may therefore touch only the views of the layout that
     * getItemViewType chose for the same entity.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView yblNameOne;
        private CheckBox lightChooseOne;
        private TextView mLightType;
        private TextView mLightOpenOne;
        private TextView mLightCloseOne;
        private ImageView positionIcon;
        private TextView positionOne;
        private ImageView yblOneIcon;
        private RelativeLayout yblOneTop;

        /**
         * Views of the two-light, three-light and multi-control layouts. The three-light and
         * multi-control rows reuse these "Two" fields for their first and second slots.
         */
        private TextView yblNameTWo;
        private CheckBox lightChooseTWo;
        private TextView yblNameTwo1;
        private TextView yblNameTwo2;
        private TextView mLightOpenTwo1;
        private TextView mLightCloseTwo1;
        private TextView mLightOpenTwo2;
        private TextView mLightCloseTwo2;
        /**
         * Original text and background of the second close button, captured before any bind. A
         * type "04" row uses them to restore what a type "12" row replaced. Both stay null when
         * the layout has no such button.
         */
        private CharSequence mCloseTwo2Text;
        private Drawable mCloseTwo2Background;
        private ImageView yblIconTwo1;
        private ImageView yblIconTwo2;
        private TextView positionTwo1;
        private TextView positionTwo2;
        private RelativeLayout yblTwoTop;
        private ImageView positionIcon1;
        private ImageView positionIcon2;

        /**
         * Third-slot views, used only by the three-light branch.
         */
        private TextView yblNameTwo3;
        private TextView mLightOpenTwo3;
        private TextView mLightCloseTwo3;
        private ImageView yblIconTwo3;
        private ImageView positionIcon3;
        /**
         * Nested list used only by the type "10" branch.
         */
        private RecyclerView rv_light;

        public MessageViewHolder(View view) {
            super(view);

            // findViewById returns null for ids the inflated layout does not contain, so after
            // construction only the fields of that layout are non-null.
            yblNameOne = view.findViewById(R.id.tv_ybl_name_one);
            lightChooseOne = view.findViewById(R.id.cb_device_choose_one);
            yblOneIcon = view.findViewById(R.id.tv_one_ybl_icon);
            mLightType = view.findViewById(R.id.tv_one_ybl_type);
            positionOne = view.findViewById(R.id.tv_one_position);
            mLightOpenOne = view.findViewById(R.id.tv_one_open);
            mLightCloseOne = view.findViewById(R.id.tv_one_close);
            yblOneTop = view.findViewById(R.id.ll_ybl_one_top);
            positionIcon = view.findViewById(R.id.tv_one_position_icon);

            yblNameTWo = view.findViewById(R.id.tv_ybl_name_two);
            lightChooseTWo = view.findViewById(R.id.cb_device_choose2);
            yblIconTwo1 = view.findViewById(R.id.tv_two_ybl_icon1);
            yblIconTwo2 = view.findViewById(R.id.tv_two_ybl_icon2);
            yblNameTwo1 = view.findViewById(R.id.tv_two_ybl_type1);
            yblNameTwo2 = view.findViewById(R.id.tv_two_ybl_type2);
            positionTwo1 = view.findViewById(R.id.tv_two_position1);
            mLightOpenTwo1 = view.findViewById(R.id.tv_two_open1);
            mLightCloseTwo1 = view.findViewById(R.id.tv_two_close1);
            positionTwo2 = view.findViewById(R.id.tv_two_position2);
            mLightOpenTwo2 = view.findViewById(R.id.tv_two_open2);
            mLightCloseTwo2 = view.findViewById(R.id.tv_two_close2);
            // Guarded because only some layouts contain this button. The snapshot has to be taken
            // here, before any bind, because setViews later overwrites the button's text and
            // background.
            if (mLightCloseTwo2 != null) {
                mCloseTwo2Text = mLightCloseTwo2.getText();
                mCloseTwo2Background = mLightCloseTwo2.getBackground();
            }
            yblTwoTop = view.findViewById(R.id.ll_ybl_two_top);
            positionIcon1 = view.findViewById(R.id.tv_one_position_icon1);
            positionIcon2 = view.findViewById(R.id.tv_one_position_icon2);

            yblNameTwo3 = view.findViewById(R.id.tv_two_ybl_type3);
            mLightOpenTwo3 = view.findViewById(R.id.tv_three_open2);
            mLightCloseTwo3 = view.findViewById(R.id.tv_three_close2);
            positionIcon3 = view.findViewById(R.id.tv_three_position_icon2);
            yblIconTwo3 = view.findViewById(R.id.tv_three_ybl_icon2);
            rv_light = view.findViewById(R.id.rv_light);





        }

        /**
         * The branch conditions repeat getItemViewType's rules in a different order, and each
         * branch relies on the holder's layout having the views it touches. A row that matches no
         * branch gets nothing set. Each listener captures the position of this bind, and rebinding
         * replaces the listeners that the chosen branch sets.
         */
        public void setViews(final int position) {



            // A row takes this branch when it has one light, or type "1f" with a light count other
            // than two or three, but type "12" is always
            // excluded and goes to the curtain branch below. The branch reads light 0, so
            // getLights() must hold at least one entry.
            if ((mObjEntity.get(position).getLightCount()==1||(mObjEntity.get(position).getYblType().equals("1f")&&mObjEntity.get(position).getLightCount()!=2&&mObjEntity.get(position).getLightCount()!=3))&&!"12".equals(mObjEntity.get(position).getYblType())){

                final YblEntity yblEntity = mObjEntity.get(position);
                yblNameOne.setText(yblEntity.getYblLabel());

                // The first light's address id picks the location icon, and setLightIcon picks the
                // type icon from that light's type code. getLights() must be non-null here.
                AddressNameUtil.setAddressIcon(mContext,positionIcon,yblEntity.getLights().get(0).getAddressId());
                setLightIcon(yblOneIcon,yblEntity.getLights().get(0).getLightType());

                // getDeviceName() must not return null. An empty name clears the text, so nothing
                // from an earlier binding of this recycled holder is left showing.
                if (!yblEntity.getLights().get(0).getDeviceName().isEmpty()){

                    mLightType.setText(yblEntity.getLights().get(0).getDeviceName());

                }else {
                    mLightType.setText("");
                }

                // Open and close report the same light index 0 and differ only in the status flag:
                // 1 for open, 0 for close.
                mLightOpenOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position,1,0);

                        }

                    }
                });

                mLightCloseOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position,0,0);

                        }

                    }
                });

                // CheckBox toggles its checked state before running the click listener, so
                // isChecked() returns the new state. Becoming checked sends 0 and becoming
                // unchecked sends 1.
                lightChooseOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if(mLightClickListener != null){

                            if (lightChooseOne.isChecked()){
                                mLightClickListener.onLightOpenCloseClick(position,0);
                            }else {
                                mLightClickListener.onLightOpenCloseClick(position,1);
                            }

                        }
                    }
                });

                // Tapping the location icon sends flag 1, while the type icon and device name both
                // send flag 0, all for light 0.
                positionIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mLightClickListener != null){
                            mLightClickListener.onVoiceClick(position,1,0);
                        }
                    }
                });

                yblOneIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mLightClickListener != null){
                            mLightClickListener.onVoiceClick(position,0,0);
                        }
                    }
                });

                mLightType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mLightClickListener != null){
                            mLightClickListener.onVoiceClick(position,0,0);
                        }
                    }
                });

                // Setting even an empty listener makes the header clickable, so taps on it are
                // consumed there and produce no action.
                yblOneTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                });


            }else if (mObjEntity.get(position).getLightCount()==2){

                // Two-light rows read index 1, so getLights() must hold at least two entries. Both
                // slot names are set or cleared on each bind so a recycled holder shows only this
                // row's names.
                final YblEntity yblEntity = mObjEntity.get(position);
                yblNameTWo.setText(yblEntity.getYblLabel());
                if (!yblEntity.getLights().get(0).getDeviceName().isEmpty()){

                    yblNameTwo1.setText(yblEntity.getLights().get(0).getDeviceName());

                }else {
                    yblNameTwo1.setText("");
                }

                if (!yblEntity.getLights().get(1).getDeviceName().isEmpty()){

                    yblNameTwo2.setText(yblEntity.getLights().get(1).getDeviceName());

                }else {
                    yblNameTwo2.setText("");
                }

                // Each button passes its slot as the light index: slot one sends 0 and slot two
                // sends 1, with status 1 for open and 0 for close. For example, the second close
                // button sends (position, 0, 1).
                mLightOpenTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position,1,0);

                        }
                    }
                });
                mLightOpenTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position,1,1);

                        }
                    }
                });
                mLightCloseTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position,0,0);

                        }
                    }
                });
                mLightCloseTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position,0,1);

                        }
                    }
                });
                // Same rule as the one-light row: 0 when the checkbox is now checked, 1 when it is
                // now unchecked.
                lightChooseTWo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mLightClickListener != null){

                            if (lightChooseTWo.isChecked()){
                                mLightClickListener.onLightOpenCloseClick(position,0);
                            }else {
                                mLightClickListener.onLightOpenCloseClick(position,1);
                            }

                        }
                    }
                });
                // Location icons send flag 1 with their slot index, while type icons and names
                // send flag 0. positionIcon2 therefore sends (position, 1, 1) and yblNameTwo2
                // sends (position, 0, 1).
                positionIcon1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mLightClickListener != null){
                            mLightClickListener.onVoiceClick(position,1,0);
                        }
                    }
                });
                positionIcon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mLightClickListener != null){
                            mLightClickListener.onVoiceClick(position,1,1);
                        }
                    }
                });
                yblIconTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mLightClickListener != null){
                            mLightClickListener.onVoiceClick(position,0,0);
                        }
                    }
                });
                yblIconTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mLightClickListener != null){
                            mLightClickListener.onVoiceClick(position,0,1);
                        }
                    }
                });
                yblNameTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mLightClickListener != null){
                            mLightClickListener.onVoiceClick(position,0,0);
                        }
                    }
                });
                yblNameTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mLightClickListener != null){
                            mLightClickListener.onVoiceClick(position,0,1);
                        }
                    }
                });
                yblTwoTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                });

            }else if (mObjEntity.get(position).getLightCount()==3){

                // Three-light rows read indexes 0 to 2, so getLights() needs at least three
                // entries. They reuse the two-light fields for the first two slots and the Two3
                // fields for the third.
                final YblEntity yblEntity = mObjEntity.get(position);
                yblNameTWo.setText(yblEntity.getYblLabel());
                if (!yblEntity.getLights().get(0).getDeviceName().isEmpty()){

                    yblNameTwo1.setText(yblEntity.getLights().get(0).getDeviceName());

                }else {
                    yblNameTwo1.setText("");
                }

                if (!yblEntity.getLights().get(1).getDeviceName().isEmpty()){

                    yblNameTwo2.setText(yblEntity.getLights().get(1).getDeviceName());

                }else {
                    yblNameTwo2.setText("");
                }
                if (!yblEntity.getLights().get(2).getDeviceName().isEmpty()){

                    yblNameTwo3.setText(yblEntity.getLights().get(2).getDeviceName());

                }else {
                    yblNameTwo3.setText("");
                }

                mLightOpenTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position,1,0);

                        }
                    }
                });
                mLightOpenTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position,1,1);

                        }
                    }
                });
                // The third slot reports light index 2, with status 1 here and 0 from its close
                // button.
                mLightOpenTwo3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position,1,2);

                        }
                    }
                });
                mLightCloseTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position,0,0);

                        }
                    }
                });
                mLightCloseTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position,0,1);

                        }
                    }
                });
                mLightCloseTwo3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position,0,2);

                        }
                    }
                });
                lightChooseTWo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mLightClickListener != null){

                            if (lightChooseTWo.isChecked()){
                                mLightClickListener.onLightOpenCloseClick(position,0);
                            }else {
                                mLightClickListener.onLightOpenCloseClick(position,1);
                            }

                        }
                    }
                });
                // Location icons report flag 1 with indexes 0, 1 and 2, matching the three name
                // slots, which report flag 0.
                positionIcon1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mLightClickListener != null){
                            mLightClickListener.onVoiceClick(position,1,0);
                        }
                    }
                });
                positionIcon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mLightClickListener != null){
                            mLightClickListener.onVoiceClick(position,1,1);
                        }
                    }
                });
                positionIcon3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mLightClickListener != null){
                            mLightClickListener.onVoiceClick(position,1,2);
                        }
                    }
                });
                yblNameTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mLightClickListener != null){
                            mLightClickListener.onVoiceClick(position,0,0);
                        }
                    }
                });
                yblNameTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mLightClickListener != null){
                            mLightClickListener.onVoiceClick(position,0,1);
                        }
                    }
                });
                yblNameTwo3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mLightClickListener != null){
                            mLightClickListener.onVoiceClick(position,0,2);
                        }
                    }
                });
                yblTwoTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                });

            }else if (mObjEntity.get(position).getYblType().equals("04")||mObjEntity.get(position).getYblType().equals("12")){

                // Reached for types "04" and "12" when the light count is not 2 or 3, and also for
                // a one-light "12" row. Both types use the multi-control layout (code 5), so one
                // recycled holder can serve either type.
                final YblEntity yblEntity = mObjEntity.get(position);
                yblNameTWo.setText(yblEntity.getYblLabel());
                // Only the first light is read, so getLights() still needs at least one entry.
                AddressNameUtil.setAddressIcon(mContext,positionIcon1,yblEntity.getLights().get(0).getAddressId());

                // A type "12" row rewrites the second close button, and the "04" branch puts back
                // the saved text and background. This way a holder moved between the two types
                // never keeps the other's look.
                if (mObjEntity.get(position).getYblType().equals("12")){
                    // getSubType() must be non-null here. setCurtainType below then sets the label
                    // again from the same subType, so the final text follows its table; for
                    // example, subType "4" ends as 右窗帘.
                    if (yblEntity.getSubType().equals("1")){
                        yblNameTwo1.setText("纱帘");
                    }else {
                        yblNameTwo1.setText("窗帘");
                    }
                    setCurtainType(yblNameTwo1,yblEntity.getSubType());
                    mLightCloseTwo2.setText("反向");
                    mLightCloseTwo2.setBackgroundResource(R.drawable.btn_round_360dp_blue);

                }else {
                    // For "04" rows, the subType picks the first slot's picture rather than a
                    // label. A null subType would throw inside the switch.
                    setMulticontrolTypePic(yblIconTwo1,yblEntity.getSubType());
                    mLightCloseTwo2.setText(mCloseTwo2Text);
                    mLightCloseTwo2.setBackgroundDrawable(mCloseTwo2Background);
                }

                // The buttons follow the two-light scheme: open sends status 1, close sends 0, and
                // the slot gives index 0 or 1.
                mLightOpenTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position,1,0);

                        }
                    }
                });

                mLightOpenTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position,1,1);

                        }
                    }
                });

                mLightCloseTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position,0,0);

                        }
                    }
                });


                // For a "12" row, this button carries the 反向 label but still sends (position, 0,
                // 1), the same as an "04" row's second close button.
                mLightCloseTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position,0,1);

                        }
                    }
                });

                lightChooseTWo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mLightClickListener != null){

                            if (lightChooseTWo.isChecked()){
                                mLightClickListener.onLightOpenCloseClick(position,0);
                            }else {
                                mLightClickListener.onLightOpenCloseClick(position,1);
                            }

                        }
                    }
                });

                // Only slot one's location icon, type icon and name are wired in this branch, all
                // reporting light index 0.
                positionIcon1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mLightClickListener != null){
                            mLightClickListener.onVoiceClick(position,1,0);
                        }
                    }
                });

                yblIconTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mLightClickListener != null){
                            mLightClickListener.onVoiceClick(position,0,0);
                        }
                    }
                });

                yblNameTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mLightClickListener != null){
                            mLightClickListener.onVoiceClick(position,0,0);
                        }
                    }
                });

                yblTwoTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                });

            }else if (mObjEntity.get(position).getYblType().equals("10")){

                yblNameTWo.setText(mObjEntity.get(position).getYblLabel());

                // A new layout manager and LightItemAdpter are created on every bind, so the
                // nested list follows the entity now at this position. The nested adapter also
                // receives the row position.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rv_light.setLayoutManager(layoutManager);
                lightItemAdpter = new LightItemAdpter(mContext,mObjEntity.get(position),position);

                rv_light.setAdapter(lightItemAdpter);



                // Only the whole-row toggle is wired in this branch, with the same new-state rule
                // as the other branches.
                lightChooseTWo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mLightClickListener != null){

                            if (lightChooseTWo.isChecked()){
                                mLightClickListener.onLightOpenCloseClick(position,0);
                            }else {
                                mLightClickListener.onLightOpenCloseClick(position,1);
                            }

                        }
                    }
                });

            }

        }

    }

    /**
     * This takes effect even for rows already on screen, because each forwarded click reads the
     * field at click time. Passing null stops forwarding.
     */
    public void setOnItemLightClickListener(Light485Adapter.OnItemLightClickListener lightListener) {
        mLightClickListener = lightListener;

    }

    /**
     * The int is turned into its decimal string and matched against "0" to "7". Any other code,
     * such as 12 or a negative value, falls back to icon_light, the same image as code 0.
     */
    private void setLightIcon(ImageView image,int lightType){

        switch (String.valueOf(lightType)) {

            case "0"://灯
                image.setImageResource(R.drawable.icon_light);
                break;
            case "1":
                image.setImageResource(R.drawable.icon_tubelamp);
                break;
            case "2"://灯带
                image.setImageResource(R.drawable.icon_lightbelt);
                break;
            case "3"://台灯
                image.setImageResource(R.drawable.icon_lamp);
                break;
            case "4"://壁灯
                image.setImageResource(R.drawable.icon_walllamp);
                break;
            case "5"://吊灯
                image.setImageResource(R.drawable.icon_chandelier);
                break;
            case "6"://阳台灯
                image.setImageResource(R.drawable.icon_porchlamp);
                break;
            case "7"://排气扇
                image.setImageResource(R.drawable.icon_exhaust);
                break;
            default:
                image.setImageResource(R.drawable.icon_light);
                break;
        }

    }

    /**
     * subType must be non-null, because a switch on a null String throws NullPointerException.
     * Codes "0" to "9" each have their own image, and any other string, such as "10", gets
     * pic_multifunctional.
     */
    private void setMulticontrolTypePic(ImageView image,String subType){
        switch (subType){
            case "0":
                image.setImageResource(R.drawable.pic_curtain_open_close);
                break;
            case "1": //纱帘开合
                image.setImageResource(R.drawable.pic_shalian_open_close);
                break;
            case "2": //开窗器
                image.setImageResource(R.drawable.pic_window_open_close);
                break;
            case "3": //车库门
                image.setImageResource(R.drawable.icon_garage);
                break;
            case "4": //遮阳机
                image.setImageResource(R.drawable.icon_sunshade);
                break;
            case "5": //电动门
                image.setImageResource(R.drawable.icon_autogate);
                break;
            case "6": //晾衣机
                image.setImageResource(R.drawable.icon_elevator);
                break;
            case "7":
                image.setImageResource(R.drawable.icon_curtain_elevator);
                break;
            case "8": //喷淋
                image.setImageResource(R.drawable.icon_spray);
                break;
            case "9":
                image.setImageResource(R.drawable.icon_window_opener);
                break;




            default:
                image.setImageResource(R.drawable.pic_multifunctional);

                break;

        }

    }

    /**
     * The same null rule applies here. Codes "0" to "6" each give a label, and any other value
     * falls back to 窗帘, the same as "0".
     */
    private void setCurtainType(TextView view, String type){

        switch (type){

            case "0":
                view.setText("窗帘");
                break;
            case "1":
                view.setText("纱帘");
                break;
            case "2":
                view.setText("开窗器");
                break;
            case "3":
                view.setText("左窗帘");
                break;
            case "4":
                view.setText("右窗帘");
                break;
            case "5":
                view.setText("左纱帘");
                break;
            case "6":
                view.setText("右纱帘");
                break;
            default:
                view.setText("窗帘");

                break;

        }
    }

    /**
     * Every callback carries the adapter position captured when the row was bound, so it refers to
     * mObjEntity as it was at that bind.
     */
    public interface OnItemLightClickListener {

        /**
         * lightStatus is 1 from an open button and 0 from a close button. orderNum is the light
         * slot, from 0 to 2.
         */
        void onLearnLightClick(int position, int lightStatus, int orderNum);//点击学习

        /**
         * isOpen is 0 when the checkbox has just become checked and 1 when it has just become
         * unchecked.
         */
        void onLightOpenCloseClick(int position, int isOpen); //点击全开全关

        /**
         * isYblOrLight is 1 from a location icon and 0 from a type icon or name. lightPosition is
         * the slot, from 0 to 2.
         */
        void onVoiceClick(int position, int isYblOrLight, int lightPosition); //点击位置

    }
}
