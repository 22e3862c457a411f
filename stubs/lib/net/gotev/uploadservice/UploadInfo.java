/*
 * Stand-in for net.gotev uploadservice's UploadInfo, which Maven Central does not serve: the state of one running
 * upload (its id, start time and byte counts) as the status callbacks and broadcasts hand it to the project.
 */
package net.gotev.uploadservice;

import java.io.Serializable;

/** A snapshot of one upload's progress. */
public class UploadInfo implements Serializable {

    private final String uploadId;
    private final long startTime;
    private final long uploadedBytes;
    private final long totalBytes;

    UploadInfo(String uploadId, long startTime, long uploadedBytes, long totalBytes) {
        this.uploadId = uploadId;
        this.startTime = startTime;
        this.uploadedBytes = uploadedBytes;
        this.totalBytes = totalBytes;
    }

    public String getUploadId() {
        return uploadId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getUploadedBytes() {
        return uploadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getProgressPercent() {
        return totalBytes <= 0 ? 0 : (int) (uploadedBytes * 100 / totalBytes);
    }
}
