/*
 * Shows a game's gift packs, each with a name, a description and one button whose look and action
 * depend on the item's status. Status 0 shows the obtained code on the button and copies it to the
 * clipboard on click. Status 1 shows the none label with no click action. Status 2 shows a
 * remaining count and, on click, requests a code for the current account through InfoSource. A
 * successful claim turns the item into status 0 in place, refreshes the whole list and copies the
 * new code.
 */
package com.prirofen.gameworld.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirofen.gameworld.appstore.InfoSource;
import com.prirofen.gameworld.entity.GetGiftResultData;
import com.prirofen.gameworld.entity.GiftItem;
import com.prirofen.sdk.account.AccountData;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.MyToast;
import com.prirofen.virtualtouchutil.R;

import java.util.List;

import okhttp3.Call;

public class GameGiftListAdapter extends RecyclerView.Adapter<GameGiftListAdapter.ViewHolder> {
    private List<GiftItem> listAllInfos;
    private Context mContext;
    /**
     * Game id sent with every claim request. It stays fixed for the adapter's lifetime.
     */
    private String GameId;
    /**
     * Read at click time for the UID and session, so a claim uses whatever this object holds when
     * the button is pressed.
     */
    AccountData mAccountData;

    public GameGiftListAdapter(String GameId,List<GiftItem> giftbags, Context mContext) {
        this.GameId = GameId;
        this.listAllInfos = giftbags;
        this.mContext = mContext;
        mAccountData = AccountData.getInstance(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.gift_item, null, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GiftItem mGiftItem = listAllInfos.get(position);

        holder.gift_name.setText(mGiftItem.getName());

        holder.gift_info.setText(mGiftItem.getDescription());

        // The position is stored on the button and read back in onClick, so the click acts on
        // whatever item sits at that index when it is pressed.
        holder.gift_btn.setTag(position);

        switch (mGiftItem.getStatus()){
            case 0:
                holder.gift_serial_number.setVisibility(View.VISIBLE);
                holder.gift_serial_number.setText(R.string.copy_gift_code);
                holder.gift_btn.setText(mGiftItem.getCode());
                holder.gift_btn.setBackgroundResource(R.drawable.gift_btn_e);
                holder.gift_btn.setTextColor(Color.parseColor("#2ec864"));

                break;
            case 1:
                holder.gift_serial_number.setVisibility(View.INVISIBLE);
                holder.gift_btn.setText(R.string.none_gift);
                holder.gift_btn.setBackgroundResource(R.drawable.gift_btn_n);
                holder.gift_btn.setTextColor(Color.WHITE);
                break;
            case 2:
                holder.gift_serial_number.setVisibility(View.VISIBLE);
                holder.gift_serial_number.setText(String.format(mContext.getString(R.string.surplus_gift), mGiftItem.getGetstatus()));
                holder.gift_btn.setBackgroundResource(R.drawable.gift_btn_h);
                holder.gift_btn.setTextColor(Color.WHITE);
                holder.gift_btn.setText(R.string.receive_gift_code);
                break;
        }

        holder.gift_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int giftPosition = (int) v.getTag();
                final GiftItem mGiftItem = listAllInfos.get(giftPosition);
                // Only statuses 0 and 2 react, so a click on a status 1 item does nothing.
                switch (mGiftItem.getStatus()) {
                    case 0:
                        MyToast.showToast(mContext,mContext.getString(R.string.copy_to_clipboard_tips));
                        ClipboardManager myClipboard = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                        myClipboard.setText(mGiftItem.getCode());
                        break;
                    case 2:
                        // The claim uses the current account's UID and session. Failures of the
                        // call itself show the error, and the item stays at status 2.
                        InfoSource.getInstance(mContext).getGameGiftCode(GameId, mAccountData.getUID(), mAccountData.getSession(), mGiftItem.getGiftbagid(),
                                new GenericsCallback<GetGiftResultData>() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        MyToast.showToast(mContext, R.string.network_fail);
                                    }

                                    @Override
                                    public void onResponse(GetGiftResultData response, int id) {
                                        // Responses with status 300001 or -1 show the server's
                                        // message and return without touching the item, so it
                                        // stays claimable.
                                        if (response.getStatus() == 300001) {
                                            MyToast.showToast(mContext, response.getMsg());
                                            return;
                                        }

                                        if (response.getStatus() == -1) {
                                            MyToast.showToast(mContext, response.getMsg());
                                            return;
                                        }

                                        // Any other response status counts as success. The item
                                        // becomes status 0 with the returned code, and
                                        // notifyDataSetChanged rebinds every row so this one now
                                        // shows the code on its button.
                                        mGiftItem.setStatus(0);
                                        mGiftItem.setCode(response.getCode());
                                        // Removing and re-adding the same object at giftPosition
                                        // leaves the list order and size unchanged.
                                        listAllInfos.remove(giftPosition);
                                        listAllInfos.add(giftPosition, mGiftItem);
                                        notifyDataSetChanged();

                                        // The new code is copied right away, just as a click on a
                                        // status 0 item would copy it.
                                        MyToast.showToast(mContext,mContext.getString(R.string.copy_to_clipboard_tips));
                                        ClipboardManager myClipboard = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                                        myClipboard.setText(mGiftItem.getCode());

                                    }
                                });
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listAllInfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView gift_name;
        private TextView gift_info;
        private TextView gift_btn;
        private TextView gift_serial_number;

        public ViewHolder(View itemView) {
            super(itemView);
            gift_name = (TextView) itemView.findViewById(R.id.gift_name);
            gift_info = (TextView) itemView.findViewById(R.id.gift_info);
            gift_btn = (TextView) itemView.findViewById(R.id.gift_btn);
            gift_serial_number = (TextView) itemView.findViewById(R.id.serial_number);
        }
    }
}
