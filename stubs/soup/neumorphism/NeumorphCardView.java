/* Stand-in for the neumorphism library's card (not served here): shapeType 1 (pressed) shows a darker face than 0 (flat). */
package soup.neumorphism;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NeumorphCardView extends FrameLayout {
    private int shapeType;

    public NeumorphCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShapeType(0);
    }

    public int getShapeType() { return shapeType; }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        // A flat colour only, with no shadows; shapeType 2 (basin) looks flat here.
        setBackgroundColor(NeumorphImageButton.faceColour(shapeType));
    }
}
