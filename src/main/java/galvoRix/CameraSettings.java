package galvoRix;

import com.zendeto.androidlelibrary.BinaryReader;

public class CameraSettings {
    public int cameraNumber;
    public int brightness;
    public int contrast;
    public int saturation;
    public int shutterSpeed;
    public int cameraQuality;
    public int effect;
    public int lightMode;
    public int cameraClock;
    public int cdly;
    public int drive;

    // One block of the image header: camera number (1 or 2), then the settings in the order of READ_CAMERA_SETTING.
    // Returns false, reading nothing, when no further block follows.
    public boolean read(BinaryReader reader) {
        reader.mark(0);
        cameraNumber = reader.read();
        if (cameraNumber < 1 || cameraNumber > 2 || reader.available() < 12) {
            reader.reset();
            return false;
        }
        brightness = reader.read();
        contrast = reader.read();
        saturation = reader.read();
        shutterSpeed = reader.readWordReverse();
        cameraQuality = reader.read();
        effect = reader.read();
        lightMode = reader.read();
        cameraClock = reader.read();
        cdly = reader.readWordReverse();
        drive = reader.read();
        return true;
    }
}
