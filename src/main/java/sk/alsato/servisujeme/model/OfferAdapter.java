/*
 * Binds a list of Offer entities into RecyclerView tiles inflated from a caller-supplied layout,
 * scaling each image to a fixed column width while keeping its aspect ratio. Clicks on any tile go
 * to one shared listener, and binding the last position notifies an OnViewHolderListener so the
 * owner can fetch another page. The list is held by reference, so the owner changes it and then
 * calls notifyDataSetChanged.
 */
package sk.alsato.servisujeme.model;

import android.content.res.Resources;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import sk.welvilor.common.controls.ImageWebView;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.entity.Offer;

public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.OfferViewHolder> {
	/**
	 * Same list object the owner fills; it is not copied, so additions show up after a notify
	 * call.
	 */
	private List<Offer> offerList;
	private Resources _res;
    /**
     * Target tile width in pixels; every image is scaled to this width.
     */
    private float _itemWidth;
    private int layoutId;

    public View.OnClickListener _onItemClick;

    private OnViewHolderListener _onViewHolderListener;

    public interface OnViewHolderListener{
        /**
         * Called each time the last position is bound, which the owner uses to request the next
         * page.
         */
        void onRequestedLastItem();
    }

    public OfferAdapter(List<Offer> offerList, int layoutId, float itemWidth, Resources res) {
		this.offerList = offerList;
        this.layoutId = layoutId;
        this._itemWidth = itemWidth;
		this._res = res;
	}

    public void setOnViewHolderListener(OnViewHolderListener onViewHolderListener){
        _onViewHolderListener = onViewHolderListener;
    }

    public void setOnItemCLickListenr(View.OnClickListener onItemClick){

        this._onItemClick = onItemClick;
    }

	@Override
	public int getItemCount() {
		return offerList.size();
	}

    @Override
    public void onBindViewHolder(OfferViewHolder holder, int position) {
        Offer item = offerList.get(position);

        holder.itemOfferName.setText(item.getName());
        // Partner and time get fixed placeholders on every bind so a recycled holder never keeps
        // text from an earlier offer.
        holder.itemOfferPartner.setText("");
        holder.itemOfferTime.setText("--");

            // scale the image to the column width, keeping its aspect ratio
            RelativeLayout.LayoutParams prms = (RelativeLayout.LayoutParams) holder.itemOfferImg.getLayoutParams();
            // Example: a 300 px column and a 600 x 400 image give scale 0.5, so the view is sized
            // 300 x 200.
            float scale = _itemWidth / item.getImageWidth();
            prms.width = (int) _itemWidth;
            prms.height = (int) (item.getImageHeight() * scale);
            holder.itemOfferImg.setLayoutParams(prms);
            // An empty URL hides the image view; its size is still set above.
            if (item.getImageUrl().length() > 0) {
                holder.itemOfferImg.setVisibility(View.VISIBLE);
                holder.itemOfferImg.downloadImg(item.getImageUrl(), null, "OFFERL");
            } else {
                holder.itemOfferImg.setVisibility(View.GONE);
            }

        if (_onViewHolderListener != null) {
            // Rebinding the last tile fires again, so the listener has to ignore repeated calls
            // while a load is pending.
            if (position == getItemCount() - 1) {
                _onViewHolderListener.onRequestedLastItem();
            }
        }

    }

	@Override
	public OfferViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        // Each tile view is tagged with its viewType.
        itemView.setTag(viewType);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after the holders were
                // created still receives clicks.
                if (_onItemClick != null) {
                    _onItemClick.onClick(v);
                }
            }
        });


		return new OfferViewHolder(itemView);
	}

	public class OfferViewHolder extends RecyclerView.ViewHolder {

        protected ImageWebView itemOfferImg;
        protected TextView itemOfferName;
        protected TextView itemOfferPartner;
        protected TextView itemOfferTime;

        public OfferViewHolder(View itemView) {
			super(itemView);

            itemOfferImg = (ImageWebView)itemView.findViewById(R.id.item_offer_img);
            itemOfferName = (TextView)itemView.findViewById(R.id.item_offer_name);
            itemOfferPartner = (TextView)itemView.findViewById(R.id.item_offer_partner);
            itemOfferTime = (TextView)itemView.findViewById(R.id.item_offer_time);

		}
	}
}
