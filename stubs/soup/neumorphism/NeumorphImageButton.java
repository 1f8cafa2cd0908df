/*
 * Stand-in for the neumorphism library's image button (not served here): shapeType 1 (pressed)
 * shows a darker face than 0 (flat), and a disabled button shows its image faded.
 */
package soup.neumorphism;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageButton;

public class NeumorphImageButton extends AppCompatImageButton {
    private int shapeType;

    public NeumorphImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShapeType(0);
    }

    static int faceColour(int shapeType) {
        // Fixed colours; the layout's neumorph colour and shadow attributes are ignored.
        return shapeType == 1 ? 0xFFB0BCCB : 0xFFE0E5EC;
    }

    public int getShapeType() { return shapeType; }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        setBackgroundColor(faceColour(shapeType));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setImageAlpha(enabled ? 255 : 90);
    }
}
