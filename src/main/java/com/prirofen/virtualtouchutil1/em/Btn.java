/*
 * Describes on-screen buttons, each with a name, an ID and an int bit mask, and provides a fixed
 * set of shared static instances. Mix buttons hold the OR of several masks. getCombination decodes
 * a mask back into the fourteen buttons A, B, X, Y, L1, R1, L2, R2, L3, R3, UP, DOWN, LEFT and
 * RIGHT, and the icon and label methods build on it to paint a two-part icon or join labels with
 * "+". The _Separate icon methods first call the matching plain icon method, then paint an up or
 * down arrow on its result. The getPref* methods build per-button preference keys from the name,
 * or from the mask for mix buttons, so each combination keeps its own settings.
 */
package com.prirofen.virtualtouchutil1.em;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.util.AppTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Only mix buttons (ID_MIX) can change their mask after construction, through setBitValue. Every
 * other instance keeps the mask given to its constructor, and the static constants are shared by
 * all callers.
 */
public class Btn {

    /**
     * These IDs are the keys of every switch below. ID_Q (-1) is also passed as a mask value, and
     * -1 has all bits set. getBtnDrawable and getBtnminiDrawable treat a mix whose mask equals it
     * as having no icon.
     */
    public static final int ID_Q = -1;
    public static final int ID_UP = 0;
    public static final int ID_DOWN = 1;
    public static final int ID_LEFT = 2;
    public static final int ID_RIGHT = 3;
    public static final int ID_X = 4;
    public static final int ID_A = 5;
    public static final int ID_Y = 6;
    public static final int ID_B = 7;
    public static final int ID_L1 = 8;
    public static final int ID_R1 = 9;
    /**
     * No IDs 10 and 11 are defined. For UP through R3 the ID equals the bit position of the mask:
     * L2 is ID 12 with mask 4096 = 1 << 12, so bits 10 and 11 are left free.
     */
    public static final int ID_L2 = 12;
    public static final int ID_R2 = 13;
    public static final int ID_L3 = 14;
    public static final int ID_R3 = 15;
    public static final int ID_TEN = 16;
    public static final int ID_L = 17;
    public static final int ID_R = 18;
    public static final int ID_CENTER = 19;
    public static final int ID_MENU = 20;
    public static final int ID_BACK = 21;
    public static final int ID_HOME = 22;
    /**
     * BTN1 to BTN16 take mask bits 16 to 31, i.e. 1 << (ID − 7). For example BTN1 (ID 23) has mask
     * 65536 = 1 << 16.
     */
    public static final int ID_BTN1 = 23;
    public static final int ID_BTN2 = 24;
    public static final int ID_BTN3 = 25;
    public static final int ID_BTN4 = 26;
    public static final int ID_BTN5 = 27;
    public static final int ID_BTN6 = 28;
    public static final int ID_BTN7 = 29;
    public static final int ID_BTN8 = 30;
    public static final int ID_BTN9 = 31;
    public static final int ID_BTN10 = 32;
    public static final int ID_BTN11 = 33;
    public static final int ID_BTN12 = 34;
    public static final int ID_BTN13 = 35;
    public static final int ID_BTN14 = 36;
    public static final int ID_BTN15 = 37;
    public static final int ID_BTN16 = 38;
    /**
     * C and Z reuse the masks 1 and 2 of UP and DOWN, so a mask alone cannot tell them apart.
     * getCombination and getResName report those bits as UP and DOWN.
     */
    public static final int ID_C = 39;
    public static final int ID_Z = 40;

    /**
     * The code detects mix buttons by comparing against Btn.MIX.getIndex(), which is this value.
     * getMixBtn creates new instances with it.
     */
    public static final int ID_MIX = 100;
    /**
     * XIAOJIPIC gets no icon, small icon or label: getBtnDrawable and getResName break out or
     * return empty for this ID.
     */
    public static final int ID_XIAOJIPIC = -2;

    /**
     * For non-mix buttons the name is the variable part of every getPref* key, e.g. "btn_a" gives
     * "sp_btn_a_x".
     */
    private String name;
    /**
     * The ID stored here decides every switch, as well as ordinal and equals for non-mix buttons.
     */
    private int index;
    // bit mask of the button; a mix button holds the OR of its buttons' masks
    private int bitvalue;

    /**
     * Its mask argument is ID_Q, i.e. -1, so all bits are set.
     */
    public static final Btn XIAOJIPIC = new Btn(
            "xiaojipic",
            ID_XIAOJIPIC,
            ID_Q
    );

    /**
     * Q has a large icon (btn_q), but no small icon and an empty label.
     */
    public static final Btn Q = new Btn(
            "q",
            ID_Q,
            ID_Q
    );

    /**
     * Mask 32 is bit 5, matching ID_A. The fourteen masks getCombination tests are distinct single
     * bits, so OR-ing any of them into a mix loses nothing.
     */
    public static final Btn A = new Btn(
            "btn_a",
            ID_A,
            32
    );
    public static final Btn B = new Btn(
            "btn_b",
            ID_B,
            128
    );
    public static final Btn X = new Btn(
            "btn_x",
            ID_X,
            16
    );
    public static final Btn Y = new Btn(
            "btn_y",
            ID_Y,
            64
    );
    public static final Btn L1 = new Btn(
            "btn_l1",
            ID_L1,
            256
    );
    public static final Btn R1 = new Btn(
            "btn_r1",
            ID_R1,
            512
    );
    public static final Btn L2 = new Btn(
            "btn_l2",
            ID_L2,
            4096
    );
    public static final Btn R2 = new Btn(
            "btn_r2",
            ID_R2,
            8192
    );
    public static final Btn L3 = new Btn(
            "btn_l3",
            ID_L3,
            16384
    );
    public static final Btn R3 = new Btn(
            "btn_r3",
            ID_R3,
            32768
    );

    //十字键上下左右
    public static final Btn UP = new Btn(
            "dpad_up",
            ID_UP,
            1
    );
    public static final Btn DOWN = new Btn(
            "dpad_down",
            ID_DOWN,
            2
    );
    public static final Btn LEFT = new Btn(
            "dpad_left",
            ID_LEFT,
            4
    );
    public static final Btn RIGHT = new Btn(
            "dpad_right",
            ID_RIGHT,
            8
    );

    public static final Btn BTN1 = new Btn(
            "btn_new1",
            ID_BTN1,
            65536
    );
    public static final Btn BTN2 = new Btn(
            "btn_new2",
            ID_BTN2,
            131072
    );
    public static final Btn BTN3 = new Btn(
            "btn_new3",
            ID_BTN3,
            262144
    );
    public static final Btn BTN4 = new Btn(
            "btn_new4",
            ID_BTN4,
            524288
    );
    public static final Btn BTN5 = new Btn(
            "btn_new5",
            ID_BTN5,
            1048576
    );
    public static final Btn BTN6 = new Btn(
            "btn_new6",
            ID_BTN6,
            2097152
    );
    public static final Btn BTN7 = new Btn(
            "btn_new7",
            ID_BTN7,
            4194304
    );
    public static final Btn BTN8 = new Btn(
            "btn_new8",
            ID_BTN8,
            8388608
    );
    public static final Btn BTN9 = new Btn(
            "btn_new9",
            ID_BTN9,
            16777216
    );
    public static final Btn BTN10 = new Btn(
            "btn_new10",
            ID_BTN10,
            33554432
    );

    public static final Btn BTN11 = new Btn(
            "btn_new11",
            ID_BTN11,
            67108864
    );

    public static final Btn BTN12 = new Btn(
            "btn_new12",
            ID_BTN12,
            134217728
    );

    public static final Btn BTN13 = new Btn(
            "btn_new13",
            ID_BTN13,
            268435456
    );

    public static final Btn BTN14 = new Btn(
            "btn_new14",
            ID_BTN14,
            536870912
    );

    public static final Btn BTN15 = new Btn(
            "btn_new15",
            ID_BTN15,
            1073741824
    );

    /**
     * Integer.MIN_VALUE is bit 31 alone, the sign bit. A mix mask that includes it is negative, so
     * its preference keys carry a minus sign, e.g. "sp_-2147483648_x".
     */
    public static final Btn BTN16 = new Btn(
            "btn_new16",
            ID_BTN16,
            Integer.MIN_VALUE
    );

    public static final Btn C = new Btn(
            "btn_c",
            ID_C,
            1
    );

    public static final Btn Z = new Btn(
            "btn_z",
            ID_Z,
            2
    );


    /**
     * TEN, L, R_2 and MIX use mask -1, so every bit is set. getCombination on any of them returns
     * all fourteen buttons, and getResName on a mix with this mask joins all fourteen labels.
     */
    public static final Btn TEN = new Btn(
            "doad_ten",
            ID_TEN,
            -1
    );
    public static final Btn L = new Btn(
            "joystick_l",
            ID_L,
            -1
    );
    public static final Btn R_2 = new Btn(
            "joystick_r",
            ID_R,
            -1
    );
    /**
     * MIX is one shared instance. Its ID is the reference value in all the "is this a mix" tests.
     * Because it is a mix, setBitValue on it changes it for every user.
     */
    public static final Btn MIX = new Btn(
            "mix",
            ID_MIX,
            -1
    );

    /**
     * Holds twenty entries in a fixed order, and ordinal returns a button's position here.
     * BTN1–BTN16, C and Z are not included.
     */
    private static Btn[] list = new Btn[]{
            XIAOJIPIC, Q, A, B, X, Y,
            L1, R1, L2, R2, L3, R3,
            UP, DOWN, LEFT, RIGHT,
            TEN,
            L, R_2,//joystick,L,R
            MIX,
    };

    /**
     * Does not check its arguments: any ID and mask are stored as given, and the ID need not be
     * one of the constants above.
     */
    public Btn(String name, int index, int bitvalue) {
        this.name = name;
        this.index = index;
        this.bitvalue = bitvalue;
    }

    /**
     * Returns a new instance on every call, so the mask belongs to this combination and the shared
     * MIX is left alone. For example, getMixBtn(32 | 1) has the combination [A, UP].
     */
    public static Btn getMixBtn(int bitvalue) {
        return new Btn("mix", ID_MIX, bitvalue);
    }

    /**
     * Icon of the button; a mix button gets its first two buttons drawn around a "+" sign.
     */
    @TargetApi(19)
    public Drawable getBtnDrawable(Context mContext) {
        if (this == null) return null;
        // id_res stays 0 when no case sets it (XIAOJIPIC, BTN12–BTN16, a mix with mask -1). The
        // final test then turns 0 into a null result.
        int id_res = 0;
        switch (getIndex()) {
            case ID_Q:
                id_res = R.drawable.btn_q;
                break;
            case ID_XIAOJIPIC:
                break;
            case ID_MIX:
                // A mix whose mask is -1, such as the shared MIX, gets no icon. Breaking here
                // leaves id_res at 0, so the method returns null.
                if (getBitvalue() == ID_Q) {
                    break;
                }

                // The order of this list decides which two buttons are drawn. A mask of 0 gives an
                // empty list, and then the icon shows only the background and the plus sign.
                List<Btn> btns = getCombination();
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sp_btnbg);
                Bitmap bitmap_sp_add = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sp_add);
                // The plus sign goes through AppTools.fitBitmap with dip2px(mContext, 4). The
                // component icons below use 6 instead.
                bitmap_sp_add = AppTools.fitBitmap(bitmap_sp_add, ZenveRexUtils.dip2px(mContext, 4));
                // A bitmap created with a size and config is mutable, which Canvas requires.
                // Bitmaps from decodeResource are immutable by default, so the background is
                // copied in here rather than drawn on directly.
                Bitmap mainbitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                Canvas canvas = new Canvas(mainbitmap);
                canvas.drawBitmap(bitmap, new Matrix(), null);
                // Centres the plus sign: with background width 120 and plus width 20, x = 60 − 10
                // = 50. The y position is worked out the same way.
                canvas.drawBitmap(bitmap_sp_add, bitmap.getWidth() / 2 - bitmap_sp_add.getWidth() / 2, bitmap.getHeight() / 2 - bitmap_sp_add.getHeight() / 2, null);
                for (int i = 0; i < btns.size(); i++) {
                    // id_res keeps its value from the previous pass, but every button
                    // getCombination can return has a case here, so it is overwritten each time.
                    switch (btns.get(i).getIndex()) {
                        case ID_UP:
                            id_res = R.drawable.sp_up;
                            break;
                        case ID_DOWN:
                            id_res = R.drawable.sp_down;
                            break;
                        case ID_LEFT:
                            id_res = R.drawable.sp_left;
                            break;
                        case ID_RIGHT:
                            id_res = R.drawable.sp_right;
                            break;
                        case ID_X:
                            id_res = R.drawable.sp_x;
                            break;
                        case ID_A:
                            id_res = R.drawable.sp_a;
                            break;
                        case ID_Y:
                            id_res = R.drawable.sp_y;
                            break;
                        case ID_B:
                            id_res = R.drawable.sp_b;
                            break;
                        case ID_L1:
                            id_res = R.drawable.sp_l1;
                            break;
                        case ID_R1:
                            id_res = R.drawable.sp_r1;
                            break;
                        case ID_L2:
                            id_res = R.drawable.sp_l2;
                            break;
                        case ID_R2:
                            id_res = R.drawable.sp_r2;
                            break;
                        case ID_L3:
                            id_res = R.drawable.sp_l3;
                            break;
                        case ID_R3:
                            id_res = R.drawable.sp_r3;
                            break;
                    }
                    // Only positions 0 and 1 are painted. A third or later button in the mask is
                    // looked up but not drawn, so the icon shows the first two buttons in
                    // getCombination order.
                    switch (i) {
                        case 0:
                            Bitmap bitmap_src = BitmapFactory.decodeResource(mContext.getResources(), id_res);
                            bitmap_src = AppTools.fitBitmap(bitmap_src, ZenveRexUtils.dip2px(mContext, 6));
                            // Left slot: x = (W − addW·6/4 − srcW)/4, using integer division, with
                            // addW·6 computed before the /4. With W = 120, addW = 20 and srcW =
                            // 30: (120 − 30 − 30)/4 = 15. The icon is centred vertically.
                            canvas.drawBitmap(bitmap_src, (bitmap.getWidth() - bitmap_sp_add.getWidth() * 6 / 4 - bitmap_src.getWidth()) / 4, bitmap.getHeight() / 2 - bitmap_src.getHeight() / 2, null);
                            break;
                        case 1:
                            bitmap_src = BitmapFactory.decodeResource(mContext.getResources(), id_res);
                            bitmap_src = AppTools.fitBitmap(bitmap_src, ZenveRexUtils.dip2px(mContext, 6));
                            // The right slot uses the same offset shifted by half the width: 60 +
                            // 15 = 75 in the example above, mirroring the left slot about the
                            // centre.
                            canvas.drawBitmap(bitmap_src, bitmap.getWidth() / 2 + (bitmap.getWidth() - bitmap_sp_add.getWidth() * 6 / 4 - bitmap_src.getWidth()) / 4, bitmap.getHeight() / 2 - bitmap_src.getHeight() / 2, null);
                            break;
                    }
                }
                // The composed bitmap is mutable. getBtnDrawable_Separate casts this result back
                // to BitmapDrawable and paints its arrow straight onto it.
                return new BitmapDrawable(mainbitmap);
            case ID_UP:
                id_res = R.drawable.up;
                break;
            case ID_DOWN:
                id_res = R.drawable.down;
                break;
            case ID_LEFT:
                id_res = R.drawable.left;
                break;
            case ID_RIGHT:
                id_res = R.drawable.right;
                break;
            case ID_X:
                id_res = R.drawable.x;
                break;
            case ID_A:
                id_res = R.drawable.a;
                break;
            case ID_Y:
                id_res = R.drawable.y;
                break;
            case ID_B:
                id_res = R.drawable.b;
                break;
            case ID_L1:
                id_res = R.drawable.l1;
                break;
            case ID_R1:
                id_res = R.drawable.r1;
                break;
            case ID_L2:
                id_res = R.drawable.l2;
                break;
            case ID_R2:
                id_res = R.drawable.r2;
                break;
            case ID_L3:
                id_res = R.drawable.l3;
                break;
            case ID_R3:
                id_res = R.drawable.r3;
                break;
            case ID_TEN:
                id_res = R.drawable.btn_ten;
                break;
            case ID_L:
                id_res = R.drawable.rocker_left;
                break;
            case ID_R:
                id_res = R.drawable.rocker_right;
                break;
            case ID_BTN1:
                id_res = R.drawable.td;
                break;
            case ID_BTN2:
                id_res = R.drawable.gr;
                break;
            case ID_BTN3:
                id_res = R.drawable.js;
                break;
            case ID_BTN4:
                id_res = R.drawable.gj;
                break;
            case ID_BTN5:
                id_res = R.drawable.ct;
                break;
            case ID_BTN6:
                id_res = R.drawable.jh;
                break;
            case ID_BTN7:
                id_res = R.drawable.sd;
                break;
            case ID_BTN8:
                id_res = R.drawable.s1;
                break;
            case ID_BTN9:
                id_res = R.drawable.s2;
                break;
            case ID_BTN10:
                id_res = R.drawable.tt;
                break;
            case ID_BTN11:
                id_res = R.drawable.xb;
                break;
            case ID_C:
                id_res = R.drawable.pg;
                break;
            case ID_Z:
                id_res = R.drawable.qx;
                break;
        }
        // Resource IDs generated in R are positive, so > 0 means a case matched; otherwise the
        // method returns null.
        return id_res > 0 ? mContext.getResources().getDrawable(id_res) : null;
    }

    /**
     * Icon of the button with a down (state 0) or up (state 1) arrow drawn on it.
     */
    public Drawable getBtnDrawable_Separate(Context mContext, int state) {
        // The result is null whenever the plain icon is null: XIAOJIPIC, IDs without a case, or a
        // mix with mask -1.
        Drawable mDrawable = getBtnDrawable(mContext);

        if (mDrawable == null)
            return null;

        Bitmap bitmap = null;
        if (getIndex() == Btn.MIX.getIndex()) {
            // The mix icon is a BitmapDrawable wrapping a bitmap that getBtnDrawable has just
            // created, so the arrow is painted straight onto it. Each call builds a new bitmap, so
            // no shared image is changed.
            bitmap = ((BitmapDrawable) mDrawable).getBitmap();
        } else {
            // Other icons come from resources, and their bitmaps may be immutable or shared. They
            // are redrawn into a new bitmap at their intrinsic size: RGB_565 (no alpha) when the
            // drawable is fully opaque, ARGB_8888 otherwise.
            bitmap = Bitmap.createBitmap(mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight(), mDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        // Skipped for mix buttons because the bitmap already holds the icon; drawing it again
        // would paint the image onto itself.
        if (getIndex() != Btn.MIX.getIndex()) {
            mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
            mDrawable.draw(canvas);
        }

        // State 0 draws the down arrow near the bottom and state 1 the up arrow near the top. Any
        // other value returns the icon without an arrow.
        if (state == 0) {
            Bitmap bitmap_down = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.separate_down_state_arrow);
            if (getIndex() != Btn.MIX.getIndex()) {
                // Mix icons get the smaller fitBitmap argument, dip2px(…, 4) instead of 6.
                bitmap_down = AppTools.fitBitmap(bitmap_down, ZenveRexUtils.dip2px(mContext, 6));
            } else {
                bitmap_down = AppTools.fitBitmap(bitmap_down, ZenveRexUtils.dip2px(mContext, 4));
            }
            // The arrow is centred horizontally, and its top at H − 1.5·arrowH leaves half the
            // arrow's height free below it. With H = 100 and arrowH = 10, y = 85, so the arrow
            // spans 85 to 95.
            canvas.drawBitmap(bitmap_down,
                    (bitmap.getWidth() - bitmap_down.getWidth()) / 2,
                    bitmap.getHeight() - bitmap_down.getHeight() * 3 / 2, null);
        } else if (state == 1) {
            Bitmap bitmap_up = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.separate_up_state_arrow);
            if (getIndex() != Btn.MIX.getIndex()) {
                bitmap_up = AppTools.fitBitmap(bitmap_up, ZenveRexUtils.dip2px(mContext, 6));
            } else {
                bitmap_up = AppTools.fitBitmap(bitmap_up, ZenveRexUtils.dip2px(mContext, 4));
            }
            // The top edge sits half the arrow's height below the top: arrowH = 10 gives y = 5,
            // the same gap as below the down arrow.
            canvas.drawBitmap(bitmap_up,
                    (bitmap.getWidth() - bitmap_up.getWidth()) / 2,
                    bitmap_up.getHeight() * 1 / 2, null);
        }


        // Wraps the bitmap that was just drawn on. For a mix, that is the bitmap inside the
        // drawable returned by getBtnDrawable.
        return new BitmapDrawable(bitmap);
    }

    /**
     * Small icon of the button; a mix button gets its first two buttons drawn around a "+" sign.
     */
    public Drawable getBtnminiDrawable(Context mContext) {
        if (this == null) return null;
        // Fewer IDs map here than in getBtnDrawable. Q, XIAOJIPIC, the L and R IDs, BTN1–BTN16, C
        // and Z have no case, so id_res stays 0 and the method returns null.
        int id_res = 0;
        switch (getIndex()) {
            case ID_MIX:
                // As in getBtnDrawable, a mix with mask -1 breaks out with id_res 0 and gets null.
                if (getBitvalue() == ID_Q) {
                    break;
                }

                List<Btn> btns = getCombination();
                // Same layout as getBtnDrawable, but with the _m resources, and dip2px(…, 4) for
                // both the plus sign and the component icons.
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sp_mixbtnbg_m);
                Bitmap bitmap_sp_add = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sp_add_m);
                bitmap_sp_add = AppTools.fitBitmap(bitmap_sp_add, ZenveRexUtils.dip2px(mContext, 4));
                Bitmap mainbitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                Canvas canvas = new Canvas(mainbitmap);
                canvas.drawBitmap(bitmap, new Matrix(), null);
                canvas.drawBitmap(bitmap_sp_add, bitmap.getWidth() / 2 - bitmap_sp_add.getWidth() / 2, bitmap.getHeight() / 2 - bitmap_sp_add.getHeight() / 2, null);
                // Each combination button has a case below, so id_res is set on every pass before
                // it is decoded.
                for (int i = 0; i < btns.size(); i++) {
                    switch (btns.get(i).getIndex()) {
                        case ID_UP:
                            id_res = R.drawable.sp_up_m;
                            break;
                        case ID_DOWN:
                            id_res = R.drawable.sp_down_m;
                            break;
                        case ID_LEFT:
                            id_res = R.drawable.sp_left_m;
                            break;
                        case ID_RIGHT:
                            id_res = R.drawable.sp_right_m;
                            break;
                        case ID_X:
                            id_res = R.drawable.sp_x_m;
                            break;
                        case ID_A:
                            id_res = R.drawable.sp_a_m;
                            break;
                        case ID_Y:
                            id_res = R.drawable.sp_y_m;
                            break;
                        case ID_B:
                            id_res = R.drawable.sp_b_m;
                            break;
                        case ID_L1:
                            id_res = R.drawable.sp_l1_m;
                            break;
                        case ID_R1:
                            id_res = R.drawable.sp_r1_m;
                            break;
                        case ID_L2:
                            id_res = R.drawable.sp_l2_m;
                            break;
                        case ID_R2:
                            id_res = R.drawable.sp_r2_m;
                            break;
                        case ID_L3:
                            id_res = R.drawable.sp_l3_m;
                            break;
                        case ID_R3:
                            id_res = R.drawable.sp_r3_m;
                            break;
                    }
                    // Again, only the first two buttons of the combination are painted, in the
                    // left and right slots.
                    switch (i) {
                        case 0:
                            Bitmap bitmap_src = BitmapFactory.decodeResource(mContext.getResources(), id_res);
                            bitmap_src = AppTools.fitBitmap(bitmap_src, ZenveRexUtils.dip2px(mContext, 4));
                            // Same formula as in getBtnDrawable: with W = 120, addW = 20 and srcW
                            // = 30 the left slot is at x = 15 and the right slot at 75.
                            canvas.drawBitmap(bitmap_src, (bitmap.getWidth() - bitmap_sp_add.getWidth() * 6 / 4 - bitmap_src.getWidth()) / 4, bitmap.getHeight() / 2 - bitmap_src.getHeight() / 2, null);
                            break;
                        case 1:
                            bitmap_src = BitmapFactory.decodeResource(mContext.getResources(), id_res);
                            bitmap_src = AppTools.fitBitmap(bitmap_src, ZenveRexUtils.dip2px(mContext, 4));
                            canvas.drawBitmap(bitmap_src, bitmap.getWidth() / 2 + (bitmap.getWidth() - bitmap_sp_add.getWidth() * 6 / 4 - bitmap_src.getWidth()) / 4, bitmap.getHeight() / 2 - bitmap_src.getHeight() / 2, null);
                            break;
                    }
                }
                // A mutable bitmap; getBtnminiDrawable_Separate casts this result back and paints
                // on it.
                return new BitmapDrawable(mainbitmap);
            case ID_UP:
                id_res = R.drawable.up_m;
                break;
            case ID_DOWN:
                id_res = R.drawable.down_m;
                break;
            case ID_LEFT:
                id_res = R.drawable.left_m;
                break;
            case ID_RIGHT:
                id_res = R.drawable.right_m;
                break;
            case ID_X:
                id_res = R.drawable.x_m;
                break;
            case ID_A:
                id_res = R.drawable.a_m;
                break;
            case ID_Y:
                id_res = R.drawable.y_m;
                break;
            case ID_B:
                id_res = R.drawable.b_m;
                break;
            case ID_L1:
                id_res = R.drawable.l1_m;
                break;
            case ID_R1:
                id_res = R.drawable.r1_m;
                break;
            case ID_L2:
                id_res = R.drawable.l2_m;
                break;
            case ID_R2:
                id_res = R.drawable.r2_m;
                break;
            case ID_L3:
                id_res = R.drawable.l3_m;
                break;
            case ID_R3:
                id_res = R.drawable.r3_m;
                break;
            // TEN has a small icon but no label in getResName.
            case ID_TEN:
                id_res = R.drawable.ten_m;
                break;
        }
        // Resource IDs are positive, so 0 here means no case matched and the result is null.
        return id_res > 0 ? mContext.getResources().getDrawable(id_res) : null;
    }

    /**
     * Small icon of the button with a down (state 0) or up (state 1) arrow drawn on it.
     */
    public Drawable getBtnminiDrawable_Separate(Context mContext, int state) {
        // The result is null whenever the small icon is null, which covers every ID without a
        // small icon and a mix with mask -1.
        Drawable mDrawable = getBtnminiDrawable(mContext);

        if (mDrawable == null)
            return null;

        Bitmap bitmap = null;
        if (getIndex() == Btn.MIX.getIndex()) {
            // The mix bitmap was created fresh by getBtnminiDrawable, so drawing the arrow on it
            // changes nothing shared.
            bitmap = ((BitmapDrawable) mDrawable).getBitmap();
        } else {
            // Redrawn into a new mutable bitmap; RGB_565 is used only when the drawable reports
            // itself fully opaque.
            bitmap = Bitmap.createBitmap(mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight(), mDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        // Skipped for mix buttons, whose bitmap already contains the icon.
        if (getIndex() != Btn.MIX.getIndex()) {
            mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
            mDrawable.draw(canvas);
        }

        // State 0 gives the down arrow and state 1 the up arrow. These small arrows use dip2px(…,
        // 4), or 2 for mix icons, instead of the 6 and 4 of the large version.
        if (state == 0) {
            Bitmap bitmap_down = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.separate_down_state_arrow_m);
            if (getIndex() != Btn.MIX.getIndex()) {
                bitmap_down = AppTools.fitBitmap(bitmap_down, ZenveRexUtils.dip2px(mContext, 4));
            } else {
                bitmap_down = AppTools.fitBitmap(bitmap_down, ZenveRexUtils.dip2px(mContext, 2));
            }
            // Same placement as the large version: with H = 40 and arrowH = 6, y = 40 − 9 = 31,
            // leaving 3 pixels below.
            canvas.drawBitmap(bitmap_down,
                    (bitmap.getWidth() - bitmap_down.getWidth()) / 2,
                    bitmap.getHeight() - bitmap_down.getHeight() * 3 / 2, null);
        } else if (state == 1) {
            Bitmap bitmap_up = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.separate_up_state_arrow_m);
            if (getIndex() != Btn.MIX.getIndex()) {
                bitmap_up = AppTools.fitBitmap(bitmap_up, ZenveRexUtils.dip2px(mContext, 4));
            } else {
                bitmap_up = AppTools.fitBitmap(bitmap_up, ZenveRexUtils.dip2px(mContext, 2));
            }
            // The top edge is half the arrow's height from the top, e.g. 3 for a 6-pixel arrow.
            canvas.drawBitmap(bitmap_up,
                    (bitmap.getWidth() - bitmap_up.getWidth()) / 2,
                    bitmap_up.getHeight() * 1 / 2, null);
        }


        // Wraps the bitmap drawn on, so for a mix it is the small icon's own bitmap.
        return new BitmapDrawable(bitmap);
    }

    /**
     * Builds the label from string resources. A mix joins its component labels with "+" in the
     * order A, B, X, Y, L1, R1, L2, R2, L3, R3, UP, DOWN, LEFT, RIGHT, the same order as
     * getCombination. For mask 32 | 256 = 288 the result is the keybtn_a label, "+", then the
     * keybtn_l1 label.
     */
    public String getResName(Context mContext) {
        if (this == null) return "";
        int id_res = 0;
        switch (getIndex()) {
            // XIAOJIPIC gets no label: id_res stays 0, so the method returns "".
            case Btn.ID_XIAOJIPIC:
                break;
            case ID_MIX:
                // "+" is added only before the second and later labels, so there is no leading or
                // trailing "+". Mask 0 gives "", and mask -1 gives all fourteen labels. C and Z
                // bits show up as UP and DOWN.
                String msg = "";
                if ((getBitvalue() & A.getBitvalue()) == A.getBitvalue()) {
                    if (msg.length() > 0) msg += "+";
                    msg += mContext.getString(R.string.keybtn_a);
                }
                if ((getBitvalue() & B.getBitvalue()) == B.getBitvalue()) {
                    if (msg.length() > 0) msg += "+";
                    msg += mContext.getString(R.string.keybtn_b);
                }
                if ((getBitvalue() & X.getBitvalue()) == X.getBitvalue()) {
                    if (msg.length() > 0) msg += "+";
                    msg += mContext.getString(R.string.keybtn_x);
                }
                if ((getBitvalue() & Y.getBitvalue()) == Y.getBitvalue()) {
                    if (msg.length() > 0) msg += "+";
                    msg += mContext.getString(R.string.keybtn_y);
                }
                if ((getBitvalue() & L1.getBitvalue()) == L1.getBitvalue()) {
                    if (msg.length() > 0) msg += "+";
                    msg += mContext.getString(R.string.keybtn_l1);
                }
                if ((getBitvalue() & R1.getBitvalue()) == R1.getBitvalue()) {
                    if (msg.length() > 0) msg += "+";
                    msg += mContext.getString(R.string.keybtn_r1);
                }
                if ((getBitvalue() & L2.getBitvalue()) == L2.getBitvalue()) {
                    if (msg.length() > 0) msg += "+";
                    msg += mContext.getString(R.string.keybtn_l2);
                }
                if ((getBitvalue() & R2.getBitvalue()) == R2.getBitvalue()) {
                    if (msg.length() > 0) msg += "+";
                    msg += mContext.getString(R.string.keybtn_r2);
                }
                if ((getBitvalue() & L3.getBitvalue()) == L3.getBitvalue()) {
                    if (msg.length() > 0) msg += "+";
                    msg += mContext.getString(R.string.keybtn_l3);
                }
                if ((getBitvalue() & R3.getBitvalue()) == R3.getBitvalue()) {
                    if (msg.length() > 0) msg += "+";
                    msg += mContext.getString(R.string.keybtn_r3);
                }
                if ((getBitvalue() & UP.getBitvalue()) == UP.getBitvalue()) {
                    if (msg.length() > 0) msg += "+";
                    msg += mContext.getString(R.string.keybtn_up);
                }
                if ((getBitvalue() & DOWN.getBitvalue()) == DOWN.getBitvalue()) {
                    if (msg.length() > 0) msg += "+";
                    msg += mContext.getString(R.string.keybtn_down);
                }
                if ((getBitvalue() & LEFT.getBitvalue()) == LEFT.getBitvalue()) {
                    if (msg.length() > 0) msg += "+";
                    msg += mContext.getString(R.string.keybtn_left);
                }
                if ((getBitvalue() & RIGHT.getBitvalue()) == RIGHT.getBitvalue()) {
                    if (msg.length() > 0) msg += "+";
                    msg += mContext.getString(R.string.keybtn_right);
                }

                return msg;
            // Q explicitly gets an empty label.
            case ID_Q:
                return "";
            case ID_UP:
                id_res = R.string.keybtn_up;
                break;
            case ID_DOWN:
                id_res = R.string.keybtn_down;
                break;
            case ID_LEFT:
                id_res = R.string.keybtn_left;
                break;
            case ID_RIGHT:
                id_res = R.string.keybtn_right;
                break;
            case ID_X:
                id_res = R.string.keybtn_x;
                break;
            case ID_A:
                id_res = R.string.keybtn_a;
                break;
            case ID_Y:
                id_res = R.string.keybtn_y;
                break;
            case ID_B:
                id_res = R.string.keybtn_b;
                break;
            case ID_L1:
                id_res = R.string.keybtn_l1;
                break;
            case ID_R1:
                id_res = R.string.keybtn_r1;
                break;
            case ID_L2:
                id_res = R.string.keybtn_l2;
                break;
            case ID_R2:
                id_res = R.string.keybtn_r2;
                break;
            case ID_L3:
                id_res = R.string.keybtn_l3;
                break;
            case ID_R3:
                id_res = R.string.keybtn_r3;
                break;
            // The L and R IDs have labels here even though they have no small icon.
            case ID_L:
                id_res = R.string.joystick_l;
                break;
            case ID_R:
                id_res = R.string.joystick_r;
                break;
            case ID_BTN1:
                id_res = R.string.td;
                break;
            case ID_BTN2:
                id_res = R.string.gr;
                break;
            case ID_BTN3:
                id_res = R.string.js;
                break;
            case ID_BTN4:
                id_res = R.string.gj;
                break;
            case ID_BTN5:
                id_res = R.string.ct;
                break;
            case ID_BTN6:
                id_res = R.string.jh;
                break;
            case ID_BTN7:
                id_res = R.string.sd;
                break;
            case ID_BTN8:
                id_res = R.string.s1;
                break;
            case ID_BTN9:
                id_res = R.string.s2;
                break;
            case ID_BTN10:
                id_res = R.string.tt;
                break;
            case ID_BTN11:
                id_res = R.string.xb;
                break;
            case ID_C:
                id_res = R.string.pg;
                break;
            case ID_Z:
                id_res = R.string.qx;
                break;
        }
        // TEN, BTN12–BTN16 and any other ID without a case reach this line with id_res 0 and get
        // "".
        return id_res > 0 ? mContext.getString(id_res) : "";
    }

    /**
     * Changes the mask only for mix buttons; calls on any other button are ignored. Called on the
     * shared MIX, it alters that constant for everyone, including the -1 test in the icon methods.
     */
    public void setBitValue(int value) {
        if (getIndex() == Btn.MIX.getIndex()) {
            bitvalue = value;
        }
    }

    public String getName() {
        return name;
    }

    // Buttons whose bits are set in this button's bit value
    public List<Btn> getCombination() {
        // A button counts when all bits of its mask are set in this mask. Each of the fourteen
        // tested masks is a single bit, so that simply means its bit is set. A new list is built
        // on each call.
        List<Btn> btns=new ArrayList<Btn>();
        if((this.getBitvalue() & A.getBitvalue()) == A.getBitvalue()) {
            btns.add(A);
        }
        if((this.getBitvalue() & B.getBitvalue()) == B.getBitvalue()) {
            btns.add(B);
        }
        if((this.getBitvalue() & X.getBitvalue()) == X.getBitvalue()) {
            btns.add(X);
        }
        if((this.getBitvalue() & Y.getBitvalue()) == Y.getBitvalue()) {
            btns.add(Y);
        }
        if((this.getBitvalue() & L1.getBitvalue()) == L1.getBitvalue()) {
            btns.add(L1);
        }
        if((this.getBitvalue() & R1.getBitvalue()) == R1.getBitvalue()) {
            btns.add(R1);
        }
        if((this.getBitvalue() & L2.getBitvalue()) == L2.getBitvalue()) {
            btns.add(L2);
        }
        if((this.getBitvalue() & R2.getBitvalue()) == R2.getBitvalue()) {
            btns.add(R2);
        }
        if((this.getBitvalue() & L3.getBitvalue()) == L3.getBitvalue()) {
            btns.add(L3);
        }
        if((this.getBitvalue() & R3.getBitvalue()) == R3.getBitvalue()) {
            btns.add(R3);
        }
        // Bits 1 and 2 come back as UP and DOWN even when the mask was built from C or Z, which
        // share them. Bits 10, 11 and 16–31 (BTN1–BTN16) are not tested and so are not reported.
        if((this.getBitvalue() & UP.getBitvalue()) == UP.getBitvalue()) {
            btns.add(UP);
        }
        if((this.getBitvalue() & DOWN.getBitvalue()) == DOWN.getBitvalue()) {
            btns.add(DOWN);
        }
        if((this.getBitvalue() & LEFT.getBitvalue()) == LEFT.getBitvalue()) {
            btns.add(LEFT);
        }
        if((this.getBitvalue() & RIGHT.getBitvalue()) == RIGHT.getBitvalue()) {
            btns.add(RIGHT);
        }
        // Examples: mask 4096 | 8 = 4104 gives [L2, RIGHT]; a plain button such as A (32) gives
        // [A]; mask 0 gives an empty list.
        return btns;
    }

    /**
     * Returns the position in list (values()), matched by ID only. A gives 2, and any mix gives 19
     * whatever its mask.
     */
    public int ordinal() {
        for (int i = 0; i < list.length; i++) {
            if (getIndex() == list[i].getIndex()) {
                return i;
            }
        }
        // Reached only for IDs not in list, such as BTN1–BTN16, C and Z. None of them has a case
        // below, so they get 0, the same position as XIAOJIPIC.
        int i = 0;
        switch (getIndex()) {
            case ID_XIAOJIPIC:
                i = 0;
                break;
            case ID_Q:
                i = 1;
                break;
            case ID_X:
                i = 4;
                break;
            case ID_A:
                i = 2;
                break;
            case ID_Y:
                i = 5;
                break;
            case ID_B:
                i = 3;
                break;
            case ID_L1:
                i = 6;
                break;
            case ID_R1:
                i = 7;
                break;
            case ID_L2:
                i = 8;
                break;
            case ID_R2:
                i = 9;
                break;
            case ID_L3:
                i = 10;
                break;
            case ID_R3:
                i = 11;
                break;
            case ID_UP:
                i = 14;
                break;
            case ID_DOWN:
                i = 15;
                break;
            case ID_LEFT:
                i = 16;
                break;
            case ID_RIGHT:
                i = 17;
                break;
            case ID_TEN:
                i = 18;
                break;
            case ID_L:
                i = 12;
                break;
            case ID_R:
                i = 13;
                break;
            case ID_MIX:
                i = 19;
                break;
        }
        return i;
    }

    /**
     * Returns the internal array itself, not a copy. Writing into it changes list, and with it
     * ordinal, for every caller.
     */
    public static Btn[] values() {
        return list;
    }

    public int getIndex() {
        return index;
    }

    public int getBitvalue() {
        return bitvalue;
    }

    /**
     * A mix equals only another mix with the same mask; other buttons match on ID alone. So
     * getMixBtn(288) equals another getMixBtn(288) but not getMixBtn(32). The parameter type is
     * Btn, so this overloads rather than overrides Object.equals: calls typed as Object, and
     * collections, still compare by identity. A null argument throws NullPointerException.
     */
    public boolean equals(Btn btn) {
        if (getIndex() == Btn.MIX.getIndex()) {
            return btn.getIndex() == Btn.MIX.getIndex() && getBitvalue() == btn.getBitvalue();
        } else
            return getIndex() == btn.getIndex();
    }

    /**
     * Keys are "sp_" plus the name plus a suffix, or "sp_" plus the decimal mask plus a suffix for
     * mix buttons. For example A gives "sp_btn_a_r" and getMixBtn(288) gives "sp_288_r". A
     * different name or mask therefore reads different stored values.
     */
    public String getPrefR() {
        return "sp_" + (getIndex() == Btn.MIX.getIndex() ? getBitvalue() : getName()) + "_r";
    }

    /**
     * Same scheme with the suffix _m. The getters below differ only in their suffix.
     */
    public String getPrefM() {
        return "sp_" + (getIndex() == Btn.MIX.getIndex() ? getBitvalue() : getName()) + "_m";
    }

    public String getPrefX() {
        return "sp_" + (getIndex() == Btn.MIX.getIndex() ? getBitvalue() : getName()) + "_x";
    }

    public String getPrefY() {
        return "sp_" + (getIndex() == Btn.MIX.getIndex() ? getBitvalue() : getName()) + "_y";
    }

    /**
     * Distinct from the _up_row_x key of getPrefUpRowX: A gives "sp_btn_a_row_x" here and
     * "sp_btn_a_up_row_x" there.
     */
    public String getPrefRowX() {
        return "sp_" + (getIndex() == Btn.MIX.getIndex() ? getBitvalue() : getName()) + "_row_x";
    }

    public String getPrefRowY() {
        return "sp_" + (getIndex() == Btn.MIX.getIndex() ? getBitvalue() : getName()) + "_row_y";
    }

    public String getPrefStep() {
        return "sp_" + (getIndex() == Btn.MIX.getIndex() ? getBitvalue() : getName()) + "_step";
    }

    public String getPrefStepChange() {
        return "sp_" + (getIndex() == Btn.MIX.getIndex() ? getBitvalue() : getName()) + "_stepChange";
    }

    public String getPrefF() {
        return "sp_" + (getIndex() == Btn.MIX.getIndex() ? getBitvalue() : getName()) + "_f";
    }

    public String getPrefComboSpeed() {
        return "sp_" + (getIndex() == Btn.MIX.getIndex() ? getBitvalue() : getName()) + "_comboSpeed";
    }

    public String getPrefRadiusRatio() {
        return "sp_" + (getIndex() == Btn.MIX.getIndex() ? getBitvalue() : getName()) + "_radiusRatio";
    }

    /**
     * The key suffix is _script, e.g. "sp_btn_a_script", or "sp_288_script" for mix 288.
     */
    public String getPrefGesture() {
        return "sp_" + (getIndex() == Btn.MIX.getIndex() ? getBitvalue() : getName()) + "_script";
    }

    /**
     * Boolean-style settings share the same key scheme, e.g. "sp_btn_b_isreverse" for B.
     */
    public String getPrefIsReverse() {
        return "sp_" + (getIndex() == Btn.MIX.getIndex() ? getBitvalue() : getName()) + "_isreverse";
    }

    public String getPrefUpRowX() {
        return "sp_" + (getIndex() == Btn.MIX.getIndex() ? getBitvalue() : getName()) + "_up_row_x";
    }

    /**
     * A mix with mask -1 gives "sp_-1_up_row_y", since the mask is written in signed decimal.
     */
    public String getPrefUpRowY() {
        return "sp_" + (getIndex() == Btn.MIX.getIndex() ? getBitvalue() : getName()) + "_up_row_y";
    }

}
