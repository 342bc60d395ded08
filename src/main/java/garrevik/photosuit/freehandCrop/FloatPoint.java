/*
 * Holds a mutable float x/y pair, which toString prints as "x, y".
 */
package garrevik.photosuit.freehandCrop;

public class FloatPoint {
    public float xCoord;
    public float yCoord;

    @Override
    public String toString() {
        StringBuilder sb= new StringBuilder();
        sb.append(xCoord);
        sb.append(", ");
        sb.append(yCoord);
        return sb.toString();
    }
}
