/*
 * Reassembles hex frames from a byte stream and forwards decoded replies to an ATCommandActivity.
 * onReceive appends each chunk as hex text to resultData, then repeatedly takes the first complete
 * frame from nextFrame, deletes it from the buffer and reads its type; each handled type becomes a
 * Message on the activity's checkHandler. onOpen records the connection state globally and reports
 * it to the activity's mHandler.
 */
package com.hf.a11.android;

import android.content.Context;
import android.os.Message;

import com.renletra.waterpurifier.WaterPurifierApplication;
import com.renletra.waterpurifier.entity.ReturnInfoVo;
import com.renletra.waterpurifier.socket.DataAnalysisUtils;
import com.renletra.waterpurifier.utils.HexUtil;
import com.renletra.waterpurifier.utils.StringUtils;
import com.renletra.waterpurifier.utils.ToastUtil;
import com.hf.a11.model.TransparentTransmissionListener;

public class TransparentTransmissionListenerImpl implements
        TransparentTransmissionListener {
    private final static String tag = TransparentTransmissionListenerImpl.class.getSimpleName();
    public ATCommandActivity context;
    /**
     * The context must be an ATCommandActivity. Open results are posted to its mHandler, replies
     * to its checkHandler.
     */
    public TransparentTransmissionListenerImpl(Context context){
        // Any other Context makes this cast throw ClassCastException at construction.
        this.context = (ATCommandActivity) context;
    }

    @Override
    public void onOpen(boolean success) {
        // The static flag is set before any message is posted; failure posts 1002 and then 1003 to
        // the same handler.
        WaterPurifierApplication.isConnected = success;
        if (success) {
            context.mHandler.sendEmptyMessage(1001);
        } else {
            context.mHandler.sendEmptyMessage(1002);
            context.mHandler.sendEmptyMessage(1003);
        }
    }



    /**
     * Hex text not yet consumed; a partial frame waits here until its trailer arrives in a later
     * call.
     */
    public StringBuffer resultData = new StringBuffer();
    @Override
    public void onReceive(byte[] data, int length) {

        try {
            resultData.append(HexUtil.byte2String(data));
            String result;

            // One frame at a time: a second frame, or the start of the next, stays for the next turn.
            while (!StringUtils.isEmpty(result = nextFrame())) {
                // Clears the buffer up to the frame's trailer, stray text before the frame with it.
                resultData.delete(0, resultData.indexOf(result) + result.length());// 一条数据接受完成清空resultData
                // A frame from nextFrame begins with the header, so indexOf returns 0 and the type
                // is characters 42–43, the 22nd byte; a frame shorter than 44 characters throws
                // here.
                String strFlag = result.substring(result.indexOf("F0F1F2F303210100")+42, result.indexOf("F0F1F2F303210100")+44);
                // Types 01 to 05 are handled; any other type posts nothing, and its frame is
                // already gone from the buffer.
                if("02".equals(strFlag)){
                    String master_stat = result.substring(result.indexOf("F0F1F2F303210100")+44, result.indexOf("F0F1F2F303210100")+46);
                    Message checkmsg = new Message();
                    checkmsg.what = 101;
                    checkmsg.obj = master_stat;
                    context.checkHandler.sendMessage(checkmsg);
                    ToastUtil.showLog(tag,"101");
                } else if("01".equals(strFlag)){

                    // Characters 16–39, the twelve bytes right after the header, are kept as text
                    // before 102 is posted with no payload.
                    String id = result.substring(result.indexOf("F0F1F2F303210100")+16, result.indexOf("F0F1F2F303210100")+40);//获取主控id存入内存
                    WaterPurifierApplication.curr_id = id;
                    Message checkmsg = new Message();
                    checkmsg.what = 102;
                    ToastUtil.showLog(tag,"102");
                    context.checkHandler.sendMessage(checkmsg);
                } else if("03".equals(strFlag)){
                    // Only sub-types 00 and 02 are forwarded, and only with a parsed return code
                    // of 0; anything else is dropped.
                    String infoType = result.substring(result.indexOf("F0F1F2F303210100")+44, result.indexOf("F0F1F2F303210100")+46);
                    if ("00".equals(infoType)) {   //获取设备基本信息回复
                        ReturnInfoVo data03VO = DataAnalysisUtils.packegReturnInfo(result);
                        if (data03VO.getReturnCode() == 0) {
                            Message msg = new Message();
                            msg.what = 103;
                            msg.obj = data03VO;
                            context.checkHandler.sendMessage(msg);
                        }
                    } else if ("02".equals(infoType)) {  //获取滤芯状态信息回复
                        ReturnInfoVo data03VO = DataAnalysisUtils.packegReturnFilterInfo(result);
                        if (data03VO.getReturnCode() == 0) {
                            Message msg = new Message();
                            msg.what = 108;
                            msg.obj = data03VO;
                            context.checkHandler.sendMessage(msg);
                        }

                    }

                } else if("05".equals(strFlag)){    // 修改id返回

                    String changeNumber = result.substring(result.indexOf("F0F1F2F303210100")+44, result.indexOf("F0F1F2F303210100")+46);
                    Message msg = new Message();
                    ToastUtil.showLog(tag,"changeNumber===="+changeNumber);
                    // The two hex characters are parsed in base 16, so "0A" gives 10.
                    msg.arg1 = Integer.parseInt(changeNumber, 16);
                    msg.what = 109;
                    context.checkHandler.sendMessage(msg);
                } else if("04".equals(strFlag)){    // 刷新触发返回

                    String flushStat = result.substring(result.indexOf("F0F1F2F303210100")+44, result.indexOf("F0F1F2F303210100")+46);
                    Message msg = new Message();
                    msg.arg1 = Integer.parseInt(flushStat, 16);
                    msg.what = 110;
                    context.checkHandler.sendMessage(msg);
                }
            }
            // 5 × 1024 × 1024 = 5,242,880 characters; past that the whole buffer is dropped, a
            // partial frame included.
            if (resultData.length() > 1024*1024*5){
                resultData.delete(0, resultData.length());// 避免数据出错长时间没有数据尾反复循环
            }


        } catch (Exception e) {
            // A failure such as a short frame or non-hex pair ends the loop for this call; the
            // failing frame was already deleted, and later complete frames wait for the next
            // onReceive.
            e.printStackTrace();
        }

    }

    /**
     * Returns the first complete frame, or null when none is buffered, without changing the
     * buffer, so the caller must delete what it consumed. A trailer before the header is ignored
     * because the search for it starts at the header.
     */
    public String nextFrame() {
        String data = resultData.toString();// 获取当前缓冲区的数据
        // Header F0F1F2F303210100 and, after it, trailer F4F5F6F7 must both be in the buffer.
        if (data.contains("F0F1F2F303210100") && data.indexOf("F4F5F6F7", data.indexOf("F0F1F2F303210100")) >= 0) {// 报文头和报文尾都已收到

            // +8 keeps the 8-character trailer. The result runs from the first header to the first
            // trailer after it.
            return data.substring(data.indexOf("F0F1F2F303210100"), data.indexOf("F4F5F6F7", data.indexOf("F0F1F2F303210100")) + 8);// 报文开头和结尾都正常
        }
        return null;
    }
}
