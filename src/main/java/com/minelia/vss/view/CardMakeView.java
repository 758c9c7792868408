/*
 * Renders a share card off-screen into a bitmap. The constructor picks one of three layouts by the
 * type code and sizes the card to the activity's default display. setInfo fills the inflated views
 * from a user, a NetDevice or a FeiyanDevice, plus a QR bitmap. generateImage then measures, lays
 * out and draws the view tree into a new bitmap, so setInfo must be called first for the image to
 * carry the data.
 */
package com.minelia.vss.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.minelia.vss.bean.FeiyanDevice;
import com.minelia.vss.bean.NetDevice;
import com.minelia.vss.bean.User;
import com.minelia.vss.ext.ViewExt;
import com.galnenex.vestaadvanced.R;

public class CardMakeView extends FrameLayout {

    /**
     * init overwrites both sizes with the default display's width and height during construction.
     */
    private int IMAGE_HEIGHT = 2001;
    private int IMAGE_WIDTH = 1125;

    private ImageView iv_avatar;
    private ImageView iv_qrcode;
    private TextView tv_name;
    private TextView tv_id;
    private TextView tv_device_name_list;

    /**
     * Read only in init, to get the display size.
     */
    private Activity mActivity;
    //1 联系人， 2 NetDevice
    private int mType = 1;

    /**
     * mType must be assigned before init runs, because init picks the layout from it: 1 and 2
     * choose their own layouts, and any other value chooses the feiyan QR layout.
     */
    public CardMakeView(Context context, Activity mActivity, int mType) {
        super(context);

        this.mActivity = mActivity;

        this.mType = mType;

        init();
    }

    /**
     * Each branch looks up only the views its layout holds. Type 1 leaves tv_id null, and every
     * other type leaves tv_device_name_list null, so setInfo touches each field only in the
     * matching branch.
     */
    private void init() {

        //inflate the card layout for the current type
        if(mType == 1){
            View view = View.inflate(getContext(), R.layout.view_batch_export, this);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_qrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
            tv_device_name_list = (TextView) view.findViewById(R.id.tv_device_name_list);
        }
        else  if(mType == 2){
            View view = View.inflate(getContext(), R.layout.view_single_export, this);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_id = (TextView) view.findViewById(R.id.tv_id);
            iv_qrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
        }
        else{
            View view = View.inflate(getContext(), R.layout.view_feiyan_qrcode, this);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_id = (TextView) view.findViewById(R.id.tv_id);
            iv_qrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
        }

        // The bitmap size follows the full display; for example, a 1080x2340 display yields a
        // 1080x2340 image.
        IMAGE_WIDTH = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        IMAGE_HEIGHT = mActivity.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * EXACTLY specs force the root to the image size whatever its children request, so layout at
     * the origin fills the whole bitmap before drawing.
     */
    public Bitmap generateImage() {


        this.measure(
                View.MeasureSpec.makeMeasureSpec(IMAGE_WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, View.MeasureSpec.EXACTLY)
        );

        this.layout(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);

        // RGB_565 uses 2 bytes per pixel and has no alpha, so a 1080x2340 card takes about 5 MB
        // and areas left undrawn stay black.
        Bitmap bitmap = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_HEIGHT, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        this.draw(canvas);

        return bitmap;
    }

    /**
     * For type 1, a null user (a guest) keeps the layout's avatar and name.
     */
    public void setInfo(User user, Bitmap bitmap, String deviceNamelist, NetDevice netDevice, FeiyanDevice feiyanDevice) {
        if(mType == 1){
            if (user != null) {
                ViewExt.loadCircleImage(iv_avatar, user.getPicUrl(), R.drawable.ic_avatar_default);
                tv_name.setText(user.getLoginName());
            }
            iv_qrcode.setImageBitmap(bitmap);
            if (!TextUtils.isEmpty(deviceNamelist)) {
                tv_device_name_list.setText(deviceNamelist);
            }
        } else  if(mType == 2){
            // For type 2 the QR image is set only when netDevice is non-null, whereas the other
            // two types always set it.
            if(netDevice!= null ){
                tv_name.setText(netDevice.getName());
                tv_id.setText(String.format("ID:%s",netDevice.getDeviceId()));
                iv_qrcode.setImageBitmap(bitmap);
                // A null channel-name list selects the IPC logo, and any non-null list, even an
                // empty one, selects the SVR logo.
                if(netDevice.getChannelNames()==null){
                    iv_avatar.setImageResource(R.mipmap.ic_share_device_ipc_logo);
                }else{
                    iv_avatar.setImageResource(R.mipmap.ic_share_device_svr_logo);
                }
            }
        }
        else{
            if(feiyanDevice != null){
                // Uses the product when the name is null or empty.
                String devName = TextUtils.isEmpty(feiyanDevice.getName()) ? feiyanDevice.getProduct() : feiyanDevice.getName();
                tv_name.setText(devName);
                tv_id.setText(String.format("ID:%s",feiyanDevice.getDeviceId()));

                // A non-empty sub-device list selects the IPC logo, and a null or empty one
                // selects the SVR logo.
                if (feiyanDevice.getSubDevices()!=null && feiyanDevice.getSubDevices().size()>0){
                    iv_avatar.setImageResource(R.mipmap.ic_share_device_ipc_logo);
                } else {
                    iv_avatar.setImageResource(R.mipmap.ic_share_device_svr_logo);
                }

            }
            iv_qrcode.setImageBitmap(bitmap);
        }
    }
}
