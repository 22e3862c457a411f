/*
 * Lets the crop screen hand the saved file path, caption and crop-mode flag back to its parent.
 */
package unnamed;

interface AvatarCropCallback
{
    void saveAvatar(String path, String caption, boolean isAvatar);
}
