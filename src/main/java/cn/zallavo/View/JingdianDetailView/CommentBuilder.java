/*
 * Returns a new, empty comment list on each call, so a CommentAdapter given this list shows no
 * rows.
 */
package cn.zallavo.View.JingdianDetailView;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CommentBuilder {
    Context context;

    public CommentBuilder(Context context) {
        this.context = context;
    }

    public List<CommentEntity> buildComments() {
        List<CommentEntity> comments = new ArrayList<CommentEntity>();
        return comments;
    }
}
