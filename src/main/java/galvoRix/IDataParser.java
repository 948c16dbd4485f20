package galvoRix;

import com.zendeto.androidlelibrary.BinaryReader;
import com.zendeto.androidlelibrary.model.BLETagModel;

/**
 * provide interface to handle different firmware versions.
 */

public interface IDataParser {
    /**
     * Reads one record. DataParserV2 returns null for an unknown record type.
     */
    BLETagModel parse(BinaryReader res);
}
