/*
 * Reads the metadata block at the start of an image buffer when its first four bytes match
 * headerPattern. Fields are read in a fixed order: sizes, error code, flash sequence, capture time
 * and an 18-character serial. Camera settings blocks follow until CameraSettings.read returns
 * false, and a raw-image flag and size are read only when exactly two are found. Without the
 * header, every field stays at its default, cameraSettings is null and headerSize is 0.
 */
package galvoRix;

import com.zendeto.androidlelibrary.BinaryReader;
import com.zendeto.androidlelibrary.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageHeader
{
    /**
     * Must appear at offset 0 for the buffer to be treated as having a header.
     */
    byte[] headerPattern = new byte[] {0x01,(byte)0xef,(byte)0xcd,(byte)0xab};
    byte[] patternToSearch = new byte[] {(byte)0xff,(byte)0xfe,0x03};
	public boolean hasHeader;
    public boolean hasExtraData;

    public boolean IsRawImage;
    public int RawImageWidth, RawImageHeight;
    public long captureTime;
    public String deviceSerial;
    public long flashSequence;
    public long image1size;
    public long image2size;


    public CameraSettings [] cameraSettings;
    public long errorCode;

    public int headerSize = 0;


	public ImageHeader(byte [] data)
	{
        hasHeader = Utils.IsMatch(data,0,headerPattern);
        List<CameraSettings> myCameraSettings = new ArrayList<>();

        if (hasHeader)
        {
            BinaryReader binaryReader = null;
            try
            {
                binaryReader = new BinaryReader(data);

                // Read only to advance past four bytes.
                long reserved3 = binaryReader.readUInt();
                this.image1size = binaryReader.readUInt();
                this.image2size = binaryReader.readUInt();
                this.errorCode = binaryReader.readUInt();
                this.flashSequence = binaryReader.readUInt();

                this.captureTime = binaryReader.readUInt();
                try {
                    this.deviceSerial = binaryReader.readString(18);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int reserved4 = binaryReader.readWord();//reserved

                // Each iteration reads one camera block, and the first failed read ends the list.
                while(true) {
                    CameraSettings camera = new CameraSettings();

                    boolean cameraExists = camera.read(binaryReader);

                    if (!cameraExists) {
                        break;
                    }

                    myCameraSettings.add(camera);
                }

                if (myCameraSettings.size() == 2) {
                    try {
                        binaryReader.readString(4); // skip 4 bytes
                        // A format byte of 2 marks a raw image, after which one byte is skipped
                        // before the width and height.
                        IsRawImage = (binaryReader.read() == 2);
                        if (IsRawImage) {
                            binaryReader.read();
                            RawImageWidth = binaryReader.readWord();
                            RawImageHeight = binaryReader.readWord();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The header size is 512 whenever the pattern matched, however many bytes were
                // actually read.
                headerSize = 512;
            }
            finally
            {
                if (binaryReader != null)
                {
                    try
                    {
                        binaryReader.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }

            this.cameraSettings = myCameraSettings.toArray(new CameraSettings[myCameraSettings.size()]);
        }

	}

}
