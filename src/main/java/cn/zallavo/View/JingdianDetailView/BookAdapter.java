/*
 * Binds a list of bookable items to list rows, each showing an image, a title, a struck-through
 * original price, the current price, a unit and a booking button. setData copies the caller's
 * items into the adapter's own list. getView reuses inflated rows through a holder kept in each
 * row's tag, and passes booking-button taps to the registered listener along with that row's
 * entity. setOnBookClickListener has to be called before any button is tapped, because the click
 * handler calls the listener directly.
 */
package cn.zallavo.View.JingdianDetailView;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zallavo.client.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BookAdapter extends BaseAdapter {
    public interface OnBookClickListener {
         void onBookClick(BookEntity book);
    }

    List<BookEntity> books = new ArrayList<>();
    OnBookClickListener bookClickListener;

    /**
     * A null argument leaves the current items unchanged. Otherwise the items are cleared and
     * refilled from the argument, so later add or remove calls on the caller's list don't change
     * the adapter.
     */
    public void setData(List<BookEntity> books) {
        if (books != null) {
            this.books.clear();
            this.books.addAll(books);
        }
    }

    public void setOnBookClickListener(OnBookClickListener listener) {
        this.bookClickListener = listener;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and has its child views looked up; a recycled row already
        // carries its holder in the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_trip_detailitem_book, parent, false);
            BookViewHolder holder = new BookViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(com.ab.R.id.image);
            holder.titleView = (TextView) convertView.findViewById(com.ab.R.id.title);
            holder.originalPriceView = (TextView) convertView.findViewById(R.id.original_price);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);
            holder.unitView = (TextView) convertView.findViewById(R.id.unit);
            holder.bookButton = (Button) convertView.findViewById(R.id.bn_book);
            convertView.setTag(holder);
        }
        BookViewHolder holder = (BookViewHolder) convertView.getTag();
        final BookEntity entity = (BookEntity) getItem(position);

        Picasso.with(parent.getContext()).load(entity.getImageUrl()).into(holder.imageView);
        holder.titleView.setText(entity.getTitle());
        holder.originalPriceView.setText("¥" + entity.getOriginalPrice());
        // OR-ing the strike-through flag into the existing paint flags keeps the other flags, and
        // setting it again on a recycled row has no further effect.
        holder.originalPriceView.getPaint().setFlags(holder.originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.priceView.setText("¥" + entity.getPrice());
        holder.unitView.setText(entity.getUnit());
        // A new listener is attached on every bind and captures this position's entity, so a
        // recycled row's button reports the item it now shows and not an earlier one.
        holder.bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookClickListener.onBookClick(entity);
            }
        });
        return convertView;
    }

    class BookViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView originalPriceView;
        TextView priceView;
        TextView unitView;
        Button bookButton;
    }
}
