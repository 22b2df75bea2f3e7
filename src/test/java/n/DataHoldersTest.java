/*
 * Checks that the data holders Row, Item and FileInfo take raw values of any type and convert them
 * when read (numbers from text, flags from text, text from anything, empty or zero for null), and
 * that a MessageInfo holding a Worker survives a Java serialization round trip.
 */
package n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.model.FileInfo;
import app.model.MessageInfo;
import app.model.Worker;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import org.junit.Test;

public class DataHoldersTest {

    @Test
    public void rawValuesAreConvertedOnRead() {
        // The constructor values come back as quantity, paid, description, unit and total: the int
        // 7 reads as the text "7", the null unit as "", and the double 3.5 as "3.5".
        Row row = new Row("12", "1", 7, null, 3.5);
        assertEquals(12, row.getQuantity());
        assertTrue(row.isPaid());
        assertEquals("7", row.getDescription());
        assertEquals("", row.getUnit());
        assertEquals("3.5", row.getTotal());

        // Surrounding spaces are tolerated and the fraction is dropped, so " 4.9 " reads as 4; the
        // upper-case "TRUE" still counts as paid.
        row.setQuantity(" 4.9 ");
        row.setPaid("TRUE");
        assertEquals(4, row.getQuantity());
        assertTrue(row.isPaid());

        FileInfo file = new FileInfo();
        // A Boolean stored as the size reads as 1.
        file.setSize(Boolean.TRUE);
        assertEquals(1, file.getSize());
    }

    @Test
    public void nullAndUnparsableReadAsEmptyZeroOrFalse() {
        Row row = new Row();
        assertEquals(0, row.getQuantity());
        assertFalse(row.isPaid());
        assertEquals("", row.getTotal());

        // Text that is not a number reads as 0, and "yes" does not count as paid.
        row.setQuantity("twelve");
        row.setPaid("yes");
        assertEquals(0, row.getQuantity());
        assertFalse(row.isPaid());

        Item item = new Item();
        assertFalse(item.isActive());
        item.setActive("0");
        assertFalse(item.isActive());
        item.setActive("1");
        assertTrue(item.isActive());
    }

    @Test
    public void messageHoldingAWorkerSerializes() throws Exception {
        MessageInfo message = new MessageInfo();
        message.setWorker(new Worker());
        // The round trip goes through an in-memory byte array; the write throws if MessageInfo or
        // the Worker it holds is not Serializable.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(message);
        }
        MessageInfo back = (MessageInfo) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertNotNull(back.getWorker());
    }
}
