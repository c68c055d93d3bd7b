/*
 * Assigns books to book groups from a comma-separated text asset, with all the work done in the
 * constructor. It loads every Book keyed by its number, reads the asset file_name + ".txt" line by
 * line, creates one BookGroup per distinct group number and sets each listed book's group id. It
 * then inserts the new groups and updates every loaded book in two transactions, so MyDB must
 * already be connected.
 */
package com.garbezo.biblestones.other;

import android.annotation.SuppressLint;
import android.content.Context;

import com.garbezo.biblestones.bible.Bible;
import com.garbezo.biblestones.bible.Book;
import com.garbezo.biblestones.bible.BookGroup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

public class ReadFromTxtFile {

    @SuppressLint("UseSparseArrays")
    public ReadFromTxtFile(Context context, String file_name, Bible bib) {
        InputStream in_s = null;
        try {
            List<Book> arr_book = MyDB.getSession().getBookDao().loadAll();
            HashMap<Integer, Book> map_book = new HashMap<Integer, Book>();
            // Book numbers should be unique; for a repeated number, the book loaded last is the
            // one kept in the map.
            for (int i = 0; i < arr_book.size(); i++) {
                Book book = arr_book.get(i);
                map_book.put(book.getNumber(), book);
            }
            in_s = context.getAssets().open(file_name + ".txt");
            BufferedReader in = new BufferedReader(new InputStreamReader(in_s));

            // each line: book number, book name, group name, group number
            HashMap<String, BookGroup> map = new HashMap<String, BookGroup>();
            String line;
            while ((line = in.readLine()) != null) {
                // Each line needs at least four fields, or indexing throws
                // ArrayIndexOutOfBoundsException, which is not caught here; a name containing a
                // comma shifts the fields. For example, "3,Name,Group,2" puts book 3 into group 2.
                String[] parts = line.split(",");
                String grp_num = parts[3].trim();
                String grp_name = parts[2].trim();
                String book_number = parts[0].trim();
                String book_name = parts[1].trim();
                MyDB.out("book_number : " + book_number + " book_name : " + book_name + " " + "grp_num : " + grp_num
                        + " grp_name : " + grp_name);

                BookGroup grp = null;
                // Groups are keyed by the trimmed text, so "2" and "02" make two groups even
                // though both parse to id 2.
                if (!map.containsKey(grp_num)) {
                    grp = new BookGroup();
                    grp.setGroupId(Long.parseLong(grp_num));
                    grp.setName(grp_name);
                    if (bib != null)
                        grp.setBibleId(bib.getBibleId());
                    map.put(grp_num, grp);
                } else
                    grp = map.get(grp_num);

                if (grp != null) {
                    // A book number with no loaded book gives null here, and the next line then
                    // throws NullPointerException.
                    Book book = map_book.get(Integer.parseInt(book_number));
                    book.setBookGroupId(grp.getGroupId());
                    map_book.put(Integer.parseInt(book_number), book);
                }
            }
            MyDB.getSession().getBookGroupDao().insertInTx(map.values());
            // Books that do not appear in the file are updated too, with their values unchanged.
            MyDB.getSession().getBookDao().updateInTx(map_book.values());
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Also closed when a line or a database write throws; closing twice does nothing.
            if (in_s != null)
                try {
                    in_s.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

    }
}
