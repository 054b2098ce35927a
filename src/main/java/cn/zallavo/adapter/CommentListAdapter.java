/*
 * Shows a list of CommentInfo entries, each row with the user's avatar, name, a five-star rating
 * and the comment text. Rows are inflated once and reused, with their child views kept in a
 * ViewHolder stored as the view's tag. On every bind the stars are first cleared and then the
 * first starLevel of them are selected. This means a reused row never keeps the rating of the item
 * it showed before.
 */
package cn.zallavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zallavo.client.R;
import cn.zallavo.dao.CommentInfo;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    List<CommentInfo> comments = new ArrayList<CommentInfo>();
    Context context;

    /**
     * The list is kept by reference and replaces the empty default, so getCount and getView read
     * the caller's list as it currently stands.
     */
    public CommentListAdapter(Context context, List<CommentInfo> comments) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.comments = comments;
    }

    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the index itself as an Integer rather than the CommentInfo at that index.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.comment_list_item, null);
            holder.avatarView = (CircleImageView) convertView
                    .findViewById(R.id.user_avatar_view);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.user_name_view);
            holder.star1 = (ImageView) convertView
                    .findViewById(R.id.comment_list_item_star_image_1);
            holder.star2 = (ImageView) convertView
                    .findViewById(R.id.comment_list_item_star_image_2);
            holder.star3 = (ImageView) convertView
                    .findViewById(R.id.comment_list_item_star_image_3);
            holder.star4 = (ImageView) convertView
                    .findViewById(R.id.comment_list_item_star_image_4);
            holder.star5 = (ImageView) convertView
                    .findViewById(R.id.comment_list_item_star_image_5);
            holder.averageView = (TextView) convertView
                    .findViewById(R.id.star_average_item);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.content_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //头像
        Picasso.with(context).load(comments.get(position).userAvatarUrl).into(holder.avatarView);
        //星级
        int temp = comments.get(position).starLevel;
        // The rating is put into the comment_star_average string as text; for example, a starLevel
        // of 4 is passed as "4".
        holder.averageView.setText(this.context.getString(R.string.comment_star_average, temp+""));
        // Clearing all five stars first is needed because a recycled row still carries the
        // selection of its previous item. Without it, a 2-star comment shown in a row that last
        // held 5 stars would keep stars 3 to 5 selected.
        resetStars(holder);
        // Selects stars 1 through starLevel. For example, 3 selects star1 to star3 and leaves 4
        // and 5 cleared. A level outside 1 to 5 matches no branch, so all stars stay cleared.
        if(temp == 5){
        	holder.star5.setSelected(true);
        	holder.star4.setSelected(true);
        	holder.star3.setSelected(true);
        	holder.star2.setSelected(true);
        	holder.star1.setSelected(true);
        }else if(temp == 4){
        	holder.star4.setSelected(true);
        	holder.star3.setSelected(true);
        	holder.star2.setSelected(true);
        	holder.star1.setSelected(true);
        }else if(temp == 3){
        	holder.star3.setSelected(true);
        	holder.star2.setSelected(true);
        	holder.star1.setSelected(true);
        }else if(temp == 2){
        	holder.star2.setSelected(true);
        	holder.star1.setSelected(true);
        }else if(temp == 1){
        	holder.star1.setSelected(true);
        }

        holder.nameView.setText(comments.get(position).userName);
        holder.contentView.setText(comments.get(position).content);
        return convertView;
    }
    /**
     * Sets all five stars to unselected so the branches in getView start from an empty rating.
     */
    private void resetStars(ViewHolder holders) {
    	holders.star1.setSelected(false);
    	holders.star2.setSelected(false);
    	holders.star3.setSelected(false);
    	holders.star4.setSelected(false);
    	holders.star5.setSelected(false);
    }
    static class ViewHolder {
        public CircleImageView avatarView;
        public ImageView star1;
        public ImageView star2;
        public ImageView star3;
        public ImageView star4;
        public ImageView star5;
        public TextView averageView;
        public TextView nameView;
        public TextView contentView;
    }
}
