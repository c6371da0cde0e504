/*
 * Shows one rental listing's contact, payment, rent method and status text, together with a
 * horizontal strip of photos. Setup reads three ids from the arguments, sizes the photo strip from
 * the screen width, wires an inner RecyclerView adapter and requests the listing detail. The
 * response fills the text views and rebuilds two parallel URL arrays. Small URLs feed the strip,
 * and tapping a thumbnail opens a preview of the large URLs at the same position. The adapter
 * reads the arrays and item sizes straight from the fragment's fields, so those fields must be
 * replaced before the adapter is notified.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.image.ImagePreviewActivity;
import com.foxykeep.datadroid.requestmanager.Request;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

public class HousingInfoFragment extends RequestFragment {
    private int itemSize;
    private int itemPadding;

    private TextView phoneNumView;
    private TextView contactView;
    private TextView paymentView;
    private TextView rentWayView;
    private TextView typeView;
    private TableRow playRow;

    private RecyclerView photoRecycler;
    private ImageAdapter2 photoAdapter;

    private String rentType;
    private String houseId;
    /**
     * Both arrays start empty rather than null, so the adapter reports zero items until the first
     * response arrives. They are only rebuilt together and keep the same length.
     */
    private String[] largeUrls = new String[0];
    private String[] smallUrls = new String[0];
    private String rentListId = "";

    @Override
    public int getContentViewId() {
        return R.layout.fragment_housing_info;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        Bundle data = this.getArguments();
        rentListId = data.getString("getRentList");
        rentType = data.getString("Rent_type");
        houseId = data.getString("houseRentId");

        // Each thumbnail is a square one 3.5th of the screen width; for example, a 1080 px wide
        // screen gives 308 px after truncation. The strip's height is set to the same size so one
        // row fits it exactly.
        itemPadding = AppUtils.dpToPx(getActivity(), 10.0F);
        itemSize = (int) (getResources().getDisplayMetrics().widthPixels / 3.5);
        photoRecycler = (RecyclerView) mRootView.findViewById(R.id.fragment_housing_info_recycler_view);
        photoRecycler.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemSize));
        photoRecycler.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecycler.setLayoutManager(llm);
        photoAdapter = new ImageAdapter2();
        photoRecycler.setAdapter(photoAdapter);
        photoAdapter.setOnImageClickListener(new OnImageClickListener() {
            @Override
            public void onImageClick(View v, int position) {
                // The preview gets the whole large-URL array and the tapped index, so the arrays
                // must line up index by index with the strip.
                if(largeUrls!= null && largeUrls.length > 0){
                    ImagePreviewActivity.start(getActivity(), position, largeUrls);
                }
            }
        });
        playRow = (TableRow) mRootView.findViewById(R.id.fragment_tr_housing_info_play);
        phoneNumView = (TextView) mRootView.findViewById(R.id.tv_fragment_housing_info_phonenum);
        contactView = (TextView) mRootView.findViewById(R.id.tv_fragment_housing_info_contact);
        paymentView = (TextView) mRootView.findViewById(R.id.tv_fragment_housing_info_payment);
        rentWayView = (TextView) mRootView.findViewById(R.id.tv_fragment_housing_info_rentway);
        typeView = (TextView) mRootView.findViewById(R.id.tv_fragment_housing_info_type);
       // The extra row stays visible only when the rent type argument is exactly "1"; a null type
       // hides it as well.
       if(!"1".equals(rentType)){
           playRow.setVisibility(View.GONE);
       }

        super.initAllMembers(savedInstanceState);
        launchRequest(RequestFactory.createHouseRentRequest(rentListId, rentType,houseId));
    }


    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);
        // Here the base class sees the response before the request type is checked. A missing
        // status key reads as 0 and counts as success, and a null payload leaves the screen
        // unchanged.
        if(request.getRequestType() == 65337){
            if(resultData.getInt("bundle_extra_login") == 0){
                ListResponse response = (ListResponse) resultData.getSerializable("getRentInfoDetail");
                if(response != null){
                    this.bindRentInfo(response);
                }
            }else{
                String msg = resultData.getString("response_error_message");
                Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * The text fields are filled only when the data part is present, with each null written as the
     * empty string. The photo arrays are then sized from the item list and filled index by index
     * with each item's large and small URL. The notify call makes the strip recount and rebind
     * from the new arrays.
     */
    private void bindRentInfo(ListResponse response){
        RentInfoData infoData = response.getData();
        if(infoData != null){
            phoneNumView.setText(infoData.getContactTel() != null ? infoData.getContactTel() : StringUtils.EMPTY);
            contactView.setText(infoData.getContactName()!= null ? infoData.getContactName() : StringUtils.EMPTY);
            paymentView.setText(infoData.getPayType() != null ? infoData.getPayType() : StringUtils.EMPTY);
            rentWayView.setText(infoData.getRentType() != null ? infoData.getRentType() : StringUtils.EMPTY);
            typeView.setText(infoData.getHouseStatus() != null ? infoData.getHouseStatus() : StringUtils.EMPTY);
        }
        List<ListItem> listItems = response.getList();
        largeUrls = new String[listItems.size()];
        smallUrls = new String[listItems.size()];
        for (int i = 0; i < listItems.size(); i++) {
            largeUrls[i] = listItems.get(i).getPictureUrl();
            smallUrls[i] = listItems.get(i).getSmallPictureUrl();
        }
        photoAdapter.notifyDataSetChanged();
    }
    public class ImageAdapter2 extends RecyclerView.Adapter<ImageAdapter2.ImageViewHolder> {

        private OnImageClickListener itemClickListener;

        @Override
        public ImageAdapter2.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ImageAdapter2.ImageViewHolder holder, int position) {
            bindImage(holder, position);
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView imageView;

            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView;
                imageView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    // getPosition gives the holder's position in the adapter, and the listener
                    // receives it as the index into the URL arrays.
                    itemClickListener.onImageClick(v, getPosition());
                }
            }
        }

        public void setOnImageClickListener(OnImageClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public int getItemCount() {
            // Counts only the small URLs; the large array has the same length after every rebuild.
            return smallUrls.length;
        }

        public void bindImage(ImageViewHolder holder, int postition) {
            ImageUtils2.displayImageWithStub(
                    holder.imageView,
                    smallUrls[postition],
                    R.drawable.loadimg,
                    true, true);
        }

        /**
         * Each item is a bare ImageView sized itemSize square, and the holder casts its item view
         * back to ImageView, so the item view must stay one. Shifting the padding right by one
         * halves it for the sides: a 30 px padding gives 15 px left and right and 30 px top and
         * bottom.
         */
        public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setPadding(itemPadding >> 1, itemPadding, itemPadding >> 1, itemPadding);
            return new ImageViewHolder(imageView);
        }
    }
    public interface OnImageClickListener{
        void onImageClick(View view, int position);
    }
}
