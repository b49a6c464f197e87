/*
 * Builds printable text from a page's controls. getPrintContent walks block containers row by row
 * and turns each printable child into either "name:value" or bare value text. It adds each entry
 * to the given adapter and also joins the entries into one string, with a space after each entry
 * and a newline after each fully printable row. isPrintCtrl decides which tag types count as
 * printable.
 */
package com.welmerex.gaea.client.bluetooth;

import android.widget.ArrayAdapter;

import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.DateView;
import com.welmerex.gaea.client.html.view.InputTextView;
import com.welmerex.gaea.client.html.view.LabelView;
import com.welmerex.gaea.client.html.view.TextAreaView;
import com.welmerex.gaea.client.html.view.TimeView;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;
import java.util.List;

public class BluetoothContentUtil {

  public BluetoothContentUtil() {
  }

  public static String getPrintContent(List<View> ctrls, ArrayAdapter<String> ada) {
    StringBuffer buf = new StringBuffer("");
    for (int i = 0, sz = ctrls.size(); i < sz; i++) {
      int htmltype = ctrls.get(i).getTagType();
      // 仅处理块类容器控件
      if (htmltype == 3 || htmltype == 14 || htmltype == 15) {
        BlockView blockview = (BlockView) ctrls.get(i);
        if (blockview == null) {
          break;
        }
        for (int k = 0, lineSize = blockview.rowchilds.size(); k < lineSize; k++) {
          // When flag is set, the row ends without a newline; it is set for an empty row or for
          // any non-printable child. Example: a row with an input named Qty holding 5 and an
          // unnamed label holding pcs adds Qty:5 and pcs to the adapter, and appends "Qty:5 pcs "
          // followed by a newline.
          boolean flag = false;
          ArrayList<View> blockLine = blockview.rowchilds.get(k);
          int childSize = blockLine.size();
          if (childSize <= 0) {
            flag = true;
          }
          for (int j = 0; j < childSize; j++) {
            View ctrl = blockLine.get(j);
            if (ctrl != null && BluetoothContentUtil.isPrintCtrl(ctrl)) {
              String tempStr = "";
              // Inputs and text areas with a null or empty value add nothing to the adapter, but
              // still append a space below.
              if (ctrl instanceof TextAreaView || ctrl instanceof InputTextView) {
                if (ctrl.value_ != null && ctrl.value_.length() > 0) {
                  if (ctrl.getName().trim().equals("")) {
                    tempStr = ctrl.value_;
                  } else {
                    tempStr = ctrl.getName() + ":" + ctrl.value_;
                  }
                  ada.add(tempStr);
                }
              } else if (ctrl instanceof LabelView) {
                LabelView lv = (LabelView) ctrl;
                // Labels are added even when their value is empty. A null value_ is treated as
                // empty text.
                if (lv.getName() != null && lv.getName().length() > 0) {
                  tempStr = lv.getName() + ":" + (lv.value_ == null ? "" : lv.value_);
                  ada.add(tempStr);
                } else {
                  tempStr = lv.value_ == null ? "" : lv.value_;
                  ada.add(tempStr);
                }
              } else if (ctrl instanceof DateView) {
                DateView dv = (DateView) ctrl;
                if (dv.getValue() != null && dv.getValue().length() > 0) {
                  if (dv.getName().trim().equals("")) {
                    tempStr = dv.getValue();
                  } else {
                    tempStr = dv.getName() + ":" + dv.getValue();
                  }
                  ada.add(tempStr);
                }
              } else if (ctrl instanceof TimeView) {
                TimeView dv = (TimeView) ctrl;
                if (dv.getValue() != null && dv.getValue().length() > 0) {
                  if (dv.getName().trim().equals("")) {
                    tempStr = dv.getValue();
                  } else {
                    tempStr = dv.getName() + ":" + dv.getValue();
                  }
                  ada.add(tempStr);
                }
              }
              // Every printable child appends its text plus a space, even when tempStr is still
              // empty, for example for a printable type that matches none of the branches above.
              buf.append(tempStr == null ? "" : tempStr + " ");
            } else {
              flag = true;
            }
          }
          if (!flag) {
            buf.append( "\n" );
          }

        }
      }
    }
    return buf.toString();
  }

  /**
   * 判断该控件是否可以打印
   */
  public static boolean isPrintCtrl(View v) {
    // Printable tag types are 36, 45, 52, 57, and 51 only when its input type is text; every other
    // type returns false.
    boolean z = true;
    int type = v.getTagType();
    switch (type) {
    case 51:
      if (!v.getInputtype().equals("text"))
        z = false;
      break;
    case 36:
    case 45:
    case 52:
    case 57:
      break;
    default:
      z = false;
    }
    return z;
  }
}
