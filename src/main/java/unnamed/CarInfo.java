package unnamed;

/**
 * One car of the draw: its image and its name.
 */
public class CarInfo {
    private final int imageRes;
    private final int nameRes;

    public CarInfo(int imageRes, int nameRes) {
        this.imageRes = imageRes;
        this.nameRes = nameRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getNameRes() {
        return nameRes;
    }
}
