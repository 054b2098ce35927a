/*
 * Holds one user comment as CommentAdapter shows it. rate is a primitive int that defaults to 0,
 * which shows as "0" with an empty rating bar. A null or empty avatarUrl makes the adapter show
 * the default image.
 */
package cn.zallavo.View.JingdianDetailView;

public class CommentEntity {
    String avatarUrl;
    String name;
    int rate;
    String comment;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
