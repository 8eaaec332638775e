/*
 * A first-level tree row for a room: it maps the DevieFirstBean address name to a label and icon,
 * builds its children as CountyItemParent items from getCitys(), and swaps its arrow icon when
 * tapped. Binding caches the arrow view that onClick later changes.
 */
package com.mivoria.z1.fragment.scene;

import android.util.Log;
import android.widget.ImageView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.DevieFirstBean;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.BaseRecyclerAdapter;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.ViewHolder;
import com.mivoria.z1.fragment.scene.treerecyclerview.factory.ItemHelperFactory;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItem;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItemGroup;

import java.util.List;

//一级数据
public class ProvinceItemParent extends TreeItemGroup<DevieFirstBean>{
    /**
     * Set on each bind, so onClick changes the arrow in the holder that was bound most recently.
     */
    private ImageView iv_arrow_down_up;//上下箭头
    @Override
    public int getLayoutId() {
        return R.layout.item_main_position;
    }

    //绑定数据的方法
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        iv_arrow_down_up = (ImageView) viewHolder.getView(R.id.iv_arrow_down_up);
        // A String switch compares with equals() and throws NullPointerException on null, so
        // getAddressName() must not be null. Each known room name picks a string resource and a
        // room icon.
        switch (getData().getAddressName()){
            case "主卧":
                viewHolder.setText(R.id.tv_content,R.string.zhuwo);
                viewHolder.setImageResource(R.id.iv_position_icon,R.drawable.icon_position_bedroom);
                break;
            case "客厅":
                viewHolder.setText(R.id.tv_content,R.string.keting);
                viewHolder.setImageResource(R.id.iv_position_icon,R.drawable.icon_position_parlour);
                break;
            case "次卧":
                viewHolder.setText(R.id.tv_content,R.string.ciwo);
                viewHolder.setImageResource(R.id.iv_position_icon,R.drawable.icon_position_second_lie);
                break;
            case "书房":
                viewHolder.setText(R.id.tv_content,R.string.shufang);
                viewHolder.setImageResource(R.id.iv_position_icon,R.drawable.icon_position_study);
                break;
            case "餐厅":
                viewHolder.setText(R.id.tv_content,R.string.canting);
                viewHolder.setImageResource(R.id.iv_position_icon,R.drawable.icon_position_restaurant);
                break;
            case "厨房":
                viewHolder.setText(R.id.tv_content,R.string.chufang);
                viewHolder.setImageResource(R.id.iv_position_icon,R.drawable.icon_position_kitchen);
                break;
            case "儿童房":
                viewHolder.setText(R.id.tv_content,R.string.ertongfang);
                viewHolder.setImageResource(R.id.iv_position_icon,R.drawable.icon_position_children);
                break;
            case "阳台":
                viewHolder.setText(R.id.tv_content,R.string.yangtai);
                viewHolder.setImageResource(R.id.iv_position_icon,R.drawable.icon_position_balcony);
                break;
            case "洗手间":
                viewHolder.setText(R.id.tv_content,R.string.xishoujian);
                viewHolder.setImageResource(R.id.iv_position_icon,R.drawable.icon_position_restroom);
                break;
            case "卫生间":
                viewHolder.setText(R.id.tv_content,R.string.weishengjian);
                viewHolder.setImageResource(R.id.iv_position_icon,R.drawable.icon_position_toilet);
                break;
            // "门口" gets the same label and icon as any unrecognized name.
            case "门口":
                viewHolder.setText(R.id.tv_content,R.string.qita);
                viewHolder.setImageResource(R.id.iv_position_icon,R.drawable.icon_not_set);
                break;
            default:
                viewHolder.setText(R.id.tv_content,R.string.qita);
                viewHolder.setImageResource(R.id.iv_position_icon,R.drawable.icon_not_set);
                break;
        }
    }

    @Override
    public boolean isCanExpand() {
        // Every room row can expand, even one with no children.
        return true;
    }

    @Override
    public List<TreeItem> initChildList(DevieFirstBean devieFirstBean) {
        // Each element of getCitys() becomes a CountyItemParent with this item as its parent; the
        // trailing 2 is passed to the factory unchanged.
        return ItemHelperFactory.createTreeItemList(devieFirstBean.getCitys(), CountyItemParent.class, this,2);
    }

    @Override
    public boolean isExpand() {
        return super.isExpand();
    }

    @Override
    public void onClick(ViewHolder holder, BaseRecyclerAdapter.OnItemClickListener baseRecycleAdapter, int layoutPosition) {
        // The arrow is chosen after super.onClick has run: down when isExpand() reports expanded,
        // up otherwise.
        super.onClick(holder, baseRecycleAdapter, layoutPosition);
        Log.i("mOnItemClickListener", "TreeRecyclerAdapter onClick()我是第一层呀");
        if (isExpand()) {
            iv_arrow_down_up.setImageResource(R.drawable.arrow_down);//箭头向下
        } else {
            iv_arrow_down_up.setImageResource(R.drawable.arrow_up);//箭头向上
        }
    }
}
