/*
 * Shows one card per category name in a RecyclerView, and tapping a card starts
 * VideoCategoryActivity with that name as the "category" extra. The RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, which forward to createHolder and bindHolder. The item
 * count follows the list passed to the constructor.
 */
package zalnelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import zalnelio.model.CategoryItem;
import zalnelio.videosongstatus.videostatusapp.R;
import zalnelio.videosongstatus.videostatusapp.VideoCategoryActivity;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * The empty list set here is replaced by the constructor's argument.
     */
    private ArrayList<CategoryItem> items = new ArrayList<>();
    Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, since every row uses the same category layout.
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever makes CategoryHolder instances, whatever
        // the viewType.
        bindHolder((CategoryHolder) holder, position);
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        LinearLayout categoryLayout;
        CardView categoryCard;

        public CategoryHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.btnCategory);
            categoryLayout = itemView.findViewById(R.id.lyCategory);
            categoryCard = itemView.findViewById(R.id.card_ad_unit);
        }
    }

    public CategoryAdapter(Context context, ArrayList<CategoryItem> items) {
        this.context = context;
        // The caller's list is kept by reference, not copied. Later changes to it show up in getItemCount()
        // and in binding.
        this.items = items;
    }

    public CategoryHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new CategoryHolder(view);
    }

    public void bindHolder(final CategoryHolder holder, final int position) {
        // toString() is called on strName, so a null name throws here.
        holder.categoryName.setText(items.get(position).strName.toString());
        // The click is attached to the card view, not to the category layout.
        holder.categoryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoCategoryActivity.class);
                // The extra is read from the label at click time, so it carries exactly the text
                // bindHolder put on screen.
                intent.putExtra("category",holder.categoryName.getText().toString());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size on each call.
        return items.size();
    }

}
