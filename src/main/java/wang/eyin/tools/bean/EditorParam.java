/*
 * Parcelable set of image-editing parameters: image path, scale, rotation, an int knifeMouldType
 * and a PointF offset. As with Box, it offers a copying constructor, a field-wise equalsValue and
 * a Parcel round trip whose read order mirrors writeToParcel.
 */
package wang.eyin.tools.bean;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import wang.eyin.tools.util.FileUtils;

public class EditorParam implements Parcelable {
    public String imagePath;
    public float scale;
    public int rotation;
    public int knifeMouldType;
    public PointF offset;

    public EditorParam() {
        offset = new PointF();
    }

    /**
     * Copies values into a fresh PointF through set, so the copy does not share its offset object
     * with params; params and its offset must be non-null.
     */
    public EditorParam(EditorParam params) {
        offset = new PointF();

        imagePath = params.imagePath;
        scale = params.scale;
        rotation = params.rotation;
        knifeMouldType = params.knifeMouldType;
        offset.set(params.offset);
    }

    /**
     * Fields are read in writeToParcel's order; the final readParcelable replaces the freshly
     * allocated offset with the one stored in the parcel.
     */
    protected EditorParam(Parcel in) {
        offset = new PointF();
        imagePath = in.readString();
        scale = in.readFloat();
        rotation = in.readInt();
        knifeMouldType = in.readInt();
        offset = in.readParcelable(PointF.class.getClassLoader());
    }

    /**
     * Expects a non-null argument with a non-null offset; floats compare with ==, so scale and
     * offset must match exactly.
     */
    public boolean equalsValue(EditorParam params) {
        return FileUtils.equalsNullSafe(imagePath, params.imagePath)
                && scale == params.scale
                && rotation == params.rotation
                && knifeMouldType == params.knifeMouldType
                && offset.equals(params.offset.x, params.offset.y);
    }

    @Override
    public String toString() {
        return "EditorParam{" +
                "imagePath='" + imagePath + '\'' +
                ", scale=" + scale +
                ", rotation=" + rotation +
                ", knifeMouldType=" + knifeMouldType +
                ", offset=" + offset +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EditorParam> CREATOR = new Creator<EditorParam>() {
        @Override
        public EditorParam createFromParcel(Parcel in) {
            return new EditorParam(in);
        }

        @Override
        public EditorParam[] newArray(int size) {
            return new EditorParam[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeFloat(scale);
        dest.writeInt(rotation);
        dest.writeInt(knifeMouldType);
        dest.writeParcelable(offset, flags);
    }
}
