/*
 * Plain holder of one video conversion job; the caller fills the fields before handing the job on.
 * The sizes, rotation and bitrate keep Java's default 0 until they are set.
 */
package unnamed;

/**
 * A video conversion to run: the source and result files, the part of the video to keep (in
 * microseconds, -1 for its start or end), and the rotation, sizes and bitrate of the result.
 */
public class ConvertTask {
    public String originalPath;
    public String outputPath;
    public long startTime = -1;
    public long endTime = -1;
    public int rotationValue;
    public int originalWidth;
    public int originalHeight;
    public int resultWidth;
    public int resultHeight;
    public int bitrate;

    public ConvertTask() {
    }
}
