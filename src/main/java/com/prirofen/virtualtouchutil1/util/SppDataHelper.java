/*
 * Turns one controller report into listener callbacks. receiver fills an AxisEvent from the first
 * eight axis values and a model number taken from the device name, and sends it to each registered
 * listener. It then passes the button array to parserPrirofenKeyEvent, which emits a key-down or
 * key-up only when a button's state differs from the last state sent for that gamepad. All state
 * is static and shared by every caller: two listener slots, a per-gamepad table of sent button
 * states, first-report flags and touch-down flags.
 */
package com.prirofen.virtualtouchutil1.util;

import com.prirofen.gwlibrary.log.LogUtil;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;

import com.prirofen.virtualtouchutil1.receiver.CodeReceiverHelper.PrirofenIndex;
import com.prirofen.virtualtouchutil1.model.AxisEvent;
import com.prirofen.virtualtouchutil1.model.TouchEvent;

public class SppDataHelper{

    /**
     * Two independent slots that receive the same axis and key events. Setting one replaces only
     * that slot, and null turns it off.
     */
    private static OnPrirofenKeyListener mSppLister=null;
    private static OnPrirofenKeyListener mSppLister2=null;
    /**
     * One flag per slot, indexed by (gamepadindex - 1) % 3, so gamepads 1, 2 and 3 use slots 0, 1
     * and 2, and gamepad 4 shares slot 0 with gamepad 1.
     */
    private static int isFirst[]={0,0,0,0};
    /**
     * Gamepad index maps to a table of button index to the last state sent (1 down, 0 up).
     * SparseIntArray.get returns 0 for a missing key, so a button never seen counts as released.
     */
    private static SparseArray<SparseIntArray> allissend = new SparseArray<>();
    /**
     * 设置监听
     * @param mlister
     */
    public static void setSppListener(OnPrirofenKeyListener mlister){
        mSppLister=mlister;
    }

    public static void setSppListener2(OnPrirofenKeyListener mlister){
        mSppLister2=mlister;
    }
    /**
     * Static and not keyed by gamepad, so touch reports from every gamepad share these two flags.
     */
    private static boolean isDown=false;
    private static boolean isDown2=false;
    /**
     * 接收到发送过来的数据
     * @param Key_code
     * @param Key_3D
     * @param Touch_data
     * @param gamepadindex
     */
    public static void receiver(int[] Key_code , float[] Key_3D, int[] Touch_data , int gamepadindex,String handName) {

        LogUtil.d("dvc", "Process: gamepadindex:"+gamepadindex);
         AxisEvent axisEvent=new AxisEvent();
        // Listeners and the button table both see the index mapped by
        // PrirofenIndex.getGamapadIndex, not the raw gamepadindex.
        axisEvent.setGamepadIndex(PrirofenIndex.getGamapadIndex(gamepadindex));
        // Key_3D needs at least eight values, and indices 0 to 7 fill the eight axis setters in
        // order. A shorter array throws before any listener is called.
        axisEvent.setLeft3DX(Key_3D[0]);
        axisEvent.setLeft3DY(Key_3D[1]);
        axisEvent.setRight3DZ(Key_3D[2]);
        axisEvent.setRight3DRZ(Key_3D[3]);
        axisEvent.setL2(Key_3D[4]);
        axisEvent.setR2(Key_3D[5]);
        axisEvent.setHatX(Key_3D[6]);
        axisEvent.setHatY(Key_3D[7]);
        // handName must not be null, because parserPrirofenModel calls toLowerCase on it.
        axisEvent.setHandleModel(parserPrirofenModel(handName));
        if(mSppLister!=null){
            mSppLister.onPrirofen3D(axisEvent.getGamepadIndex(),axisEvent);
        }
        if(mSppLister2!=null){
            mSppLister2.onPrirofen3D(axisEvent.getGamepadIndex(),axisEvent);
        }
        //解析按键
        parserPrirofenKeyEvent(Key_code,PrirofenIndex.getGamapadIndex(gamepadindex));

    }
    private float x1= 0,y1= 0,x2=0,y2=0;
    // point actions: 0 = down, 1 = up, 2 = move
    private static void parserPrirofenTouchEvent(int[] touchdata,int gamepadindex,AxisEvent axisEvent){



        // touchdata is read as pressed flag, x, y for the first point, then the same three for the
        // second. A report whose first three values are all 0 sends nothing.
        TouchEvent mTouchEvent=new TouchEvent();
        if (touchdata[0] == 0 && touchdata[1] == 0 && touchdata[2] == 0) {
            return;
        }else if (touchdata[0] == 1) {
            // A point reports action 0 on its first pressed report and action 2 after that, with
            // isDown and isDown2 remembering which case applies.
            if(isDown)
                mTouchEvent.addPoint(2,touchdata[1],touchdata[2]);
            else {
                isDown=true;
                mTouchEvent.addPoint(0,touchdata[1],touchdata[2]);
            }
            if (touchdata[3] == 1) {
                if(isDown2){
                    mTouchEvent.addPoint(2,touchdata[4],touchdata[5]);
                }else{
                    isDown2=true;
                    mTouchEvent.addPoint(0,touchdata[4],touchdata[5]);
                }
            }
        } else if (touchdata[0] == 0) {
                // Releasing the first point also releases the second if it was down, using this
                // report's coordinates. A first flag other than 0 or 1 adds no point at all.
                isDown=false;
                mTouchEvent.addPoint(1,touchdata[1],touchdata[2]);
            if(isDown2) {
                isDown2=false;
                mTouchEvent.addPoint(1,touchdata[4],touchdata[5]);
            }
        }

        // A released first point centres the right stick. Otherwise X and Y are divided by 256 and
        // clamped to [-1, 1]: 128 gives 0.5, 512 gives 1 and -300 gives -1. Only the first
        // listener slot is notified.
        if(mTouchEvent.getPointAction(0)==1){
                axisEvent.setRight3DZ(0);
                axisEvent.setRight3DRZ(0);
        }else {
            axisEvent.setRight3DZ(Math.abs(mTouchEvent.getPointStandardX(0) / 256F) > 1 ? (mTouchEvent.getPointStandardX(0) / 256F) > 0 ? 1 : -1 : (mTouchEvent.getPointStandardX(0) / 256F));
            axisEvent.setRight3DRZ(Math.abs(mTouchEvent.getPointStandardY(0) / 256F) > 1 ? (mTouchEvent.getPointStandardY(0) / 256F) > 0 ? 1 : -1 : (mTouchEvent.getPointStandardY(0) / 256F));
        }
        if(mSppLister!=null){
            mSppLister.onPrirofen3D(axisEvent.getGamepadIndex(),axisEvent);
        }

        LogUtil.e("dvc","dvctouch:"+(Math.abs(mTouchEvent.getPointStandardX(0) / 256F) > ((mTouchEvent.getPointStandardX(0) / 256F) > 0 ? 1 : -1) ? 1F : (mTouchEvent.getPointStandardX(0) / 256F)));
        LogUtil.e("dvc","dvctouch:"+(Math.abs(mTouchEvent.getPointStandardY(0) / 256F) > ((mTouchEvent.getPointStandardY(0) / 256F) > 0 ? 1 : -1) ? 1F : (mTouchEvent.getPointStandardY(0) / 256F)));
        LogUtil.e("dvc","dvctouch:"+mTouchEvent.toString());

    }

    /**
     * The name is tested case-insensitively for g2, g3 and g4 in that order, and the first match
     * wins. "Pad G3" gives 3, and a name containing both g2 and g3 gives 2. A name with none of
     * them falls back to 4, the same result as g4.
     */
    private static int parserPrirofenModel(String handName){
        int handsirIndex=4;
        if(handName.toLowerCase().contains("g2")){
            handsirIndex=2;
        }else if(handName.toLowerCase().contains("g3")){
            handsirIndex=3;
        }else if(handName.toLowerCase().contains("g4")){
            handsirIndex=4;
        }
        return handsirIndex;
    }

    /**
     * For each index, a 1 sends ACTION_DOWN only if the stored state is not 1, and any other value
     * sends ACTION_UP only if it is not 0, then the new state is stored. Reports [1,0], [1,0],
     * [0,0] give one A down, then nothing, then one A up.
     */
    public static void parserPrirofenKeyEvent(int[] keycode,int gamepadindex){

            if (allissend.get(gamepadindex) == null) {
                SparseIntArray sparseIntArray = new SparseIntArray();
                allissend.put(gamepadindex, sparseIntArray);
            }

            // The first report for a slot only flips its flag and stores no states. A button still
            // held on the next report fires its down then, and one released there fires no up,
            // because the empty table already reads 0.
            if (isFirst[(gamepadindex - 1) % 3] == 0) {
                isFirst[(gamepadindex - 1) % 3] = 1;
                return;
            }
            for (int i = 0; i < keycode.length; i++) {
                if ((keycode[i] == 1)) {
                    if (allissend.get(gamepadindex).get(i) != 1) {
                        handlerPrirofenButtonEvent(KeyEvent.ACTION_DOWN, getCodeByIndex(i), gamepadindex);
                        allissend.get(gamepadindex).put(i, 1);
                    }
                } else {
                    if (allissend.get(gamepadindex).get(i) != 0) {
                        handlerPrirofenButtonEvent(KeyEvent.ACTION_UP, getCodeByIndex(i), gamepadindex);
                        allissend.get(gamepadindex).put(i, 0);
                    }
                }

            }
    }

    /**
     * One KeyEvent instance goes to slot one and then to slot two. Any action other than
     * ACTION_DOWN is delivered as a key-up.
     */
    public static void handlerPrirofenButtonEvent(int action, int keyCode, int gamepadindex) {
        KeyEvent keyEvent = new KeyEvent(action, keyCode);
        if(action==KeyEvent.ACTION_DOWN) {
            if (mSppLister != null) {
                mSppLister.onPrirofenKeyDown(gamepadindex, keyEvent);
            }
            if(mSppLister2!=null){
                mSppLister2.onPrirofenKeyDown(gamepadindex, keyEvent);
            }
        } else {
            if (mSppLister != null) {
                mSppLister.onPrirofenKeyUp(gamepadindex, keyEvent);
            }
            if(mSppLister2!=null){
                mSppLister2.onPrirofenKeyUp(gamepadindex, keyEvent);
            }
        }

    }

    /**
     * Indices 0 to 16 each get their own key code. Any other index keeps the initial
     * KEYCODE_BUTTON_A.
     */
    public static int getCodeByIndex(int index) {
        int keyCode = KeyEvent.KEYCODE_BUTTON_A;
        switch (index) {
            case 0:
                keyCode = KeyEvent.KEYCODE_BUTTON_A;
                break;
            case 1:
                keyCode = KeyEvent.KEYCODE_BUTTON_B;
                break;
            case 2:
                keyCode = KeyEvent.KEYCODE_BUTTON_X;
                break;
            case 3:
                keyCode = KeyEvent.KEYCODE_BUTTON_Y;
                break;
            case 4:
                keyCode = KeyEvent.KEYCODE_BUTTON_L1;
                break;
            case 5:
                keyCode = KeyEvent.KEYCODE_BUTTON_R1;
                break;
            case 6:
                keyCode = KeyEvent.KEYCODE_BUTTON_L2;
                break;
            case 7:
                keyCode = KeyEvent.KEYCODE_BUTTON_R2;
                break;
            case 8:
                keyCode = KeyEvent.KEYCODE_BUTTON_SELECT;
                break;
            case 9:
                keyCode = KeyEvent.KEYCODE_BUTTON_START;
                break;
            case 10:
                keyCode = KeyEvent.KEYCODE_DPAD_UP;
                break;
            case 11:
                keyCode = KeyEvent.KEYCODE_DPAD_DOWN;

                break;
            case 12:
                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                break;
            case 13:
                keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                break;
            case 14:
                keyCode = KeyEvent.KEYCODE_BUTTON_THUMBL;
                break;
            case 15:
                keyCode = KeyEvent.KEYCODE_BUTTON_THUMBR;
                break;
            case 16:
                keyCode=KeyEvent.KEYCODE_HOME;
                break;
        }
        return keyCode;
    }



    /**
     * Every callback carries the mapped gamepad index. onPrirofen3D receives the full axis
     * snapshot on every report, not only when a value changes.
     */
    public static interface OnPrirofenKeyListener{
        void onPrirofenKeyDown(int gamepadindex,KeyEvent keyEvent);
        void onPrirofenKeyUp(int gamepadindex,KeyEvent keyEvent);

        void onPrirofen3D(int gamepadindex,AxisEvent axisEvent);
    }

}
