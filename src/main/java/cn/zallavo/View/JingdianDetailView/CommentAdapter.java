/*
 * Supplies user comment rows to a list view: an avatar, a name, a numeric rate shown both as text
 * and on a rating bar, and the comment text. setData replaces the held comments and addData
 * appends to them. getView reuses rows through a holder stored in the row's tag and rebinds every
 * field on each call, so a recycled row keeps nothing from the comment it showed before.
 */
package cn.zallavo.View.JingdianDetailView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zallavo.client.R;
import cn.zallavo.util.StringUtil;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    List<CommentEntity> comments = new ArrayList<>();

    /**
     * A null argument leaves the current comments unchanged; otherwise the list is cleared and
     * refilled from the argument.
     */
    public void setData(List<CommentEntity> comments) {
        if (comments != null) {
            this.comments.clear();
            this.comments.addAll(comments);
        }
    }

    /**
     * Appends after the existing comments without clearing them, so a comment passed twice appears
     * twice. A null argument is ignored.
     */
    public void addData(List<CommentEntity> comments) {
        if (comments != null) {
            this.comments.addAll(comments);
        }
    }


    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and has its child views looked up; a recycled row reuses the
        // holder stored in its tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_trip_detailitem_comment, parent, false);
            CommentViewHolder holder = new CommentViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.avatar);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_comment_rate);
            holder.rateView = (TextView) convertView.findViewById(R.id.tv_comment_rate);
            holder.commentView = (TextView) convertView.findViewById(R.id.comment);
            convertView.setTag(holder);
        }
        CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
        CommentEntity entity = (CommentEntity) getItem(position);

        holder.nameView.setText(entity.getName());
        // The int is turned into a String because setText(int) would read it as a string resource
        // id and not as text.
        holder.rateView.setText(String.valueOf(entity.getRate()));
        // The int rate widens to the float that setRating takes, so a rate of 4 fills 4.0 stars.
        holder.ratingBar.setRating(entity.getRate());
        holder.commentView.setText(entity.getComment());
        // Only a non-empty avatar URL is loaded into the avatar view. Without one, a recycled
        // row drops the earlier user's pending load and shows the default image.
        if (!StringUtil.isEmpty(entity.getAvatarUrl())) {
            Picasso.with(parent.getContext()).load(entity.getAvatarUrl()).into(holder.avatarView);
        } else {
            Picasso.with(parent.getContext()).cancelRequest(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.default_image_icon);
        }

        return convertView;
    }

    class CommentViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        RatingBar ratingBar;
        TextView rateView;
        TextView commentView;
    }
}
