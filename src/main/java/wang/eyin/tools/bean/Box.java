/*
 * Parcelable value object for a box's three integer dimensions plus material path, paper colour
 * and paper type. Instances are copied with the copy constructor, compared field by field with
 * equalsValue, and passed between Android components through writeToParcel and the Parcel
 * constructor, which must read fields in the same order they are written.
 */
package wang.eyin.tools.bean;

import android.os.Parcel;
import android.os.Parcelable;

import wang.eyin.tools.util.FileUtils;

public class Box implements Parcelable {
    public enum PaperType {
        Normal, Mirror
    }

    private int length;
    private int width;
    private int height;
    private String materialPath;
    private String paperColor;
    private PaperType paperType;

    public Box() {

    }

    /**
     * A null source leaves every field at its default: zero sizes, and null strings and paper
     * type.
     */
    public Box(Box box) {
        if (box != null) {
            this.length = box.getLong();
            this.width = box.getWidth();
            this.height = box.getHeight();
            this.materialPath = box.getMaterialPath();
            this.paperColor = box.getPaperColor();
            this.paperType = box.getPaperType();
        }
    }

    /**
     * Reads in the exact order writeToParcel writes: three ints, two strings, then the serialized
     * enum; changing one side alone shifts every later field.
     */
    protected Box(Parcel in) {
        length = in.readInt();
        width = in.readInt();
        height = in.readInt();
        materialPath = in.readString();
        paperColor = in.readString();
        paperType = (PaperType) in.readSerializable();
    }

    /**
     * Required by Parcelable so the platform can rebuild Box instances and arrays from a Parcel.
     */
    public static final Creator<Box> CREATOR = new Creator<Box>() {
        @Override
        public Box createFromParcel(Parcel in) {
            return new Box(in);
        }

        @Override
        public Box[] newArray(int size) {
            return new Box[size];
        }
    };

    /**
     * Value comparison rather than an equals override: a null argument gives false, the strings
     * are compared through FileUtils.equalsNullSafe, and the enum by identity.
     */
    public boolean equalsValue(Box box) {
        return box != null
                && this.length == (box.getLong())
                && this.width == box.getWidth()
                && this.height == box.getHeight()
                && FileUtils.equalsNullSafe(materialPath, box.getMaterialPath())
                && FileUtils.equalsNullSafe(paperColor, box.getPaperColor())
                && paperType == box.getPaperType();
    }

    public int getHeight() {
        return height;
    }

    public int getLong() {
        return length;
    }

    public String getMaterialPath() {
        return materialPath;
    }

    public String getPaperColor() {
        return paperColor;
    }

    public PaperType getPaperType() {
        return paperType;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLong(int length) {
        this.length = length;
    }

    public void setMaterialPath(String materialPath) {
        this.materialPath = materialPath;
    }

    public void setPaperColor(String paperColor) {
        this.paperColor = paperColor;
    }

    public void setPaperType(PaperType paperType) {
        this.paperType = paperType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(length);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(materialPath);
        dest.writeString(paperColor);
        dest.writeSerializable(paperType);
    }
}
