/*
 * Declares byte codes for messages named for sending a count, folder name, file name, file data,
 * end and disconnect, their acknowledgements, and a record holding one message.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

public interface Message {
    static final byte MESSAGE_SEND_TOTAL_COUNT  = 1;
    static final byte MESSAGE_SEND_FOLDER_NAME = 2;
    static final byte MESSAGE_SEND_FILENAME = 3;
    static final byte MESSAGE_SEND_FILE_DATA = 4;
    static final byte MESSAGE_SEND_END = 5;
    static final byte MESSAGE_SEND_DISCONNECT = 6;
    static final byte ACK_SEND_TOTAL_COUNT = -127;
    static final byte ACK_SEND_SUCCESS = 1;
    static final byte ACK_SEND_FAIL = 0;
    static final int MESSAGE_VERSION = 1;
    static final int MAX_SEND_SIZE = 1024;


    /**
     * Holds one message: ID, acknowledgement flag, version (default MESSAGE_VERSION), data length
     * and payload bytes.
     */
    class NetSendMessage
    {
        public static final int NETSENDMESSAGE_SIZE = 11;
        byte msgID = 0;
        byte bAck = 0;
        int msgVersion = MESSAGE_VERSION;
        int dataLength = 0;
        byte[] data;
    }
}
