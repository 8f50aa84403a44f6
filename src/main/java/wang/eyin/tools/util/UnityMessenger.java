/*
 * Forwards commands to a Unity scene through UnityPlayer.UnitySendMessage, passing a target object
 * name, a method name and one string argument. Most calls go to the GameController object;
 * setRotateRelativeToSpace targets Box, and useSensorControl sends to both. Boxes are sent as JSON
 * built by boxToJson.
 */
package wang.eyin.tools.util;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import wang.eyin.tools.bean.Box;
import wang.eyin.tools.widget.PreviewModeToggleView;

public class UnityMessenger {
    public static void resetTransform() {
        UnityPlayer.UnitySendMessage("GameController", "ResetTransform", "");
    }

    public static void rotateZBy(int degrees) {
        UnityPlayer.UnitySendMessage("GameController", "RotateZBy", String.valueOf(degrees));
    }

    public static void setBox(Box box) {
        UnityPlayer.UnitySendMessage("GameController", "SetBox", boxToJson(box));
    }

    /**
     * Both modes send the same box JSON; only the Unity method name differs.
     */
    public static void setMode(Box box, PreviewModeToggleView.Mode mode) {
        if (mode == PreviewModeToggleView.Mode.ThreeD) {
            UnityPlayer.UnitySendMessage("GameController", "Set3DMode", boxToJson(box));
        } else {
            UnityPlayer.UnitySendMessage("GameController", "SetARMode", boxToJson(box));
        }
    }

    public static void useSensorControl(boolean enable) {
        UnityPlayer.UnitySendMessage("GameController", "UseSensorControl",
                String.valueOf(enable));
        // Switching sensor control also sets rotation relative to space to the same value.
        setRotateRelativeToSpace(enable);
    }

    private static String boxToJson(Box box) {
        if (box != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("_long", box.getLong());
                json.put("width", box.getWidth());
                json.put("height", box.getHeight());
                json.put("paperColor", box.getPaperColor());
                json.put("paperType", box.getPaperType().name());
                if (!TextUtils.isEmpty(box.getMaterialPath())) {
                    json.put("imagePath", "file://" + box.getMaterialPath());
                }
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static void setRotateRelativeToSpace(boolean value) {
        UnityPlayer.UnitySendMessage("Box", "SetRotateRelativeToSpace",
                String.valueOf(value));
    }
}
