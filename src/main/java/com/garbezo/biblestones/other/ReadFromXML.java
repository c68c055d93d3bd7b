/*
 * Rebuilds the local Bible tables from XML assets when constructed. It first clears the six tables
 * and the in-memory lists. It then parses A/bible.manifest, the testament manifests under
 * A/newTestament and A/oldTestament, each book folder's book.manifest, and each chapter file in
 * that folder. Parsing runs depth-first: a closing Testament tag starts its books, a closing Book
 * tag starts its chapters, and a chapter's Content tag starts its verses. Bible, testament, book
 * and chapter rows are inserted through the DAOs as they are parsed, while verses collect in
 * arr_verse and are written together by insertAll after the group data is read from a text asset.
 */
package com.garbezo.biblestones.other;

import android.content.Context;
import android.content.res.AssetManager;

import com.garbezo.biblestones.bible.Bible;
import com.garbezo.biblestones.bible.Book;
import com.garbezo.biblestones.bible.Chapter;
import com.garbezo.biblestones.bible.Testament;
import com.garbezo.biblestones.bible.Verse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ReadFromXML {




    private Context context;

    /**
     * These lists hold every parsed object, but only arr_bible (read in makeVerses) and arr_verse
     * (written in insertAll) are read back in this class.
     */
    private final List<Bible> arr_bible = new ArrayList<>();
    private final List<Testament> arr_testament = new ArrayList<>();
    private final List<Book> arr_book = new ArrayList<>();
    private final List<Chapter> arr_chapter = new ArrayList<>();
    private final List<Verse> arr_verse = new ArrayList<>();

    /**
     * Returns the last Bible created from the manifest, or null if it has no Bible tag; a
     * non-numeric intID throws NumberFormatException out to readAllXML.
     */
    private Bible makeBible() throws XmlPullParserException, IOException {
        //Start parsing Bible Manifest
        XmlPullParser myparser = getParser("A/bible.manifest");
        int event;
        Bible currentBible = null;
        event = myparser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            final String name, text;
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    name = myparser.getName();
                    out("Bible Name : " + name);

                    // A Bible tag opens a new object, and other tags are read only once one
                    // exists, so tags before it are passed over.
                    if (name.equalsIgnoreCase("Bible")) {
                        currentBible = new Bible();
                        arr_bible.add(currentBible);
                    } else if (currentBible != null) {
                        // nextText leaves the parser on the child's end tag and the next() at the
                        // bottom steps past it, so child end tags never reach the END_TAG branch.
                        text = myparser.nextText();
                        out("Bible text = " + text);
                        if (name.equalsIgnoreCase("Name"))
                            currentBible.setName(text);
                        else if (name.equalsIgnoreCase("intID"))
                            currentBible.setBibleId(Long.parseLong(text));
                    }

                    break;

                // For a manifest whose children hold only text, this runs on the closing Bible tag
                // and inserts the filled-in object.
                case XmlPullParser.END_TAG:
                    out("Bible currentBible = " + currentBible);
                    MyDB.getSession().getBibleDao().insert(currentBible);
                    break;
            }
            event = myparser.next();
        }

        return currentBible;
    }

    /**
     * The order matters: tables and lists are emptied first so rows from an earlier run are gone,
     * the XML is parsed next, and verses gathered during parsing are written only at the end. The
     * whole import runs synchronously on the calling thread.
     */
    public ReadFromXML(Context context) {
        this.context = context;
        clearAllDataFromDB();
        readAllXML();
        insertAll();
    }

    public void readAllXML() {
        out("Passed readAllXML");

        // Any exception from parsing stops the remaining steps here and is only printed, so the
        // constructor still goes on to insertAll with whatever verses were gathered so far.
        try {
            Bible bib;
            //Start parsing Bible Manifest
            bib = makeBible();
            // The New Testament is parsed before the Old one, so its rows and verses are produced
            // first.
            if (bib != null) {
                //Parse new Testament
                makeTestament(bib, "newTestament");
                //Parse old testament
                makeTestament(bib, "oldTestament");
            }

            // Runs even when bib is null and passes that null on; the new object is not kept, so
            // only what its constructor does has effect.
            makeGroupDataFromFile(bib);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void makeGroupDataFromFile(Bible bib) {
        new ReadFromTxtFile(context, "bookGroups", bib);
    }


    /**
     * The lists are cleared along with the tables because makeVerses and insertAll read them.
     */
    public void clearAllDataFromDB() {

        out("Passed clearAllDataFromDB");
        arr_bible.clear();
        arr_testament.clear();
        arr_book.clear();
        arr_chapter.clear();
        arr_verse.clear();

        MyDB.getSession().getBibleDao().deleteAll();
        MyDB.getSession().getTestamentDao().deleteAll();
        MyDB.getSession().getBookDao().deleteAll();
        MyDB.getSession().getBookGroupDao().deleteAll();
        MyDB.getSession().getChapterDao().deleteAll();
        MyDB.getSession().getVerseDao().deleteAll();
    }


    //===============================

    public XmlPullParser getParser(String name) {
        // Opens a path relative to the assets root, copies the whole asset into memory and gives
        // the parser a byte stream over it; returns null if the asset can't be opened or the
        // parser can't be created.
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            InputStream inp = context.getAssets().open(name);
            // The parser never closes its stream, so the asset is read whole and closed here.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            try {
                while ((length = inp.read(buffer)) > 0)
                    bytes.write(buffer, 0, length);
            } finally {
                inp.close();
            }
            // With namespaces off, getName returns the tag as written, prefix included, which is
            // what the case-insensitive name checks compare against.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser take the encoding from the XML declaration or detect
            // it.
            parser.setInput(new ByteArrayInputStream(bytes.toByteArray()), null);
            return parser;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    //=======================================


    private synchronized void makeTestament(Bible bib, String testamentFolder) throws XmlPullParserException, IOException {
        // Parses one testament manifest, linking each Testament to bib; on its closing tag the
        // testament is inserted and its book folders, which sit beside the manifest, are parsed
        // straight away.
        System.gc();
        out("Testament start testamentFolder = " + testamentFolder);
        int event;
        Testament currentTestament = null;


        // Testament files live at A/<testamentFolder>/testament.manifest, and their book folders
        // sit beside it.
        File TestamentParent = new File("A");
        TestamentParent = new File(TestamentParent, testamentFolder);

        XmlPullParser myparser = getParser(TestamentParent.getPath() + "/testament.manifest");
        event = myparser.getEventType();

        while (event != XmlPullParser.END_DOCUMENT) {
            final String name, text;

            switch (event) {
                case XmlPullParser.START_DOCUMENT:

                    break;
                case XmlPullParser.START_TAG:
                    name = myparser.getName();
                    out("Testament Tag Name : " + name);

                    if (name.equalsIgnoreCase("Testament")) {
                        currentTestament = new Testament();
                        currentTestament.setBible(bib);
                        arr_testament.add(currentTestament);
                    } else if (currentTestament != null) {
                        // Version is skipped as a whole subtree rather than read with nextText,
                        // which throws when it meets a nested element.
                        if (name.equalsIgnoreCase("Version")) {
                            skip(myparser);
                        } else {
                            text = myparser.nextText();
                            out("Testament sssss = " + text);
                            if (name.equalsIgnoreCase("Name")) {
                                currentTestament.setName(text);
                            } else if (name.equalsIgnoreCase("GeneralName")) {
                                currentTestament.setGeneralName(text);
                            } else if (name.equalsIgnoreCase("intID")) {
                                currentTestament.setTestamentId(Long.parseLong(text));
                            }
                        }
                    }

                    break;

                // makeBooks receives the folder path, for example "A/newTestament", and lists book
                // folders inside it.
                case XmlPullParser.END_TAG:
                    out("Testament currentTestament = " + currentTestament);
                    MyDB.getSession().getTestamentDao().insert(currentTestament);

                    makeBooks(currentTestament, TestamentParent.getPath());
                    break;
                default:
                    break;
            }
            event = myparser.next();
        }

    }


    /**
     * Each dot-free entry under testamentPath is taken as a book folder holding its own
     * book.manifest.
     */
    private synchronized void makeBooks(Testament testament, String testamentPath) throws XmlPullParserException, IOException {
        System.gc();
        out("Book start testamentPath = " + testamentPath);

        File bookParent = new File(testamentPath);
        int event;


        // Passing true keeps only names without a dot, so a folder such as "abc" is used while
        // "testament.manifest" is left out.
        List<String> fileNameList = getFilesListNames(bookParent.getPath(), true);

        for (int i = 0; i < fileNameList.size(); i++) {
            String folderName = fileNameList.get(i);
            // Reset for each folder so a book from one manifest never carries over into the next.
            Book currentbook = null;

            File SubBookParent = new File(bookParent, folderName);
            XmlPullParser  myparser = getParser(SubBookParent.getPath() + "/book.manifest");
            out("Book Running on Book = " + SubBookParent);

            event = myparser.getEventType();


            while (event != XmlPullParser.END_DOCUMENT) {
                final String name, text;

                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        try {
                            name = myparser.getName();
                            out("Book Tag Name : " + name);
                            if (name.equalsIgnoreCase("Book")) {
                                currentbook = new Book();
                                currentbook.setTestament(testament);
                                currentbook.setBible(testament.getBible());
                                arr_book.add(currentbook);
                            } else if (currentbook != null) {

                                if (name.equalsIgnoreCase("ShortNames")) {
                                    // ShortNames is skipped as a subtree instead of being read as
                                    // text.
                                    skip(myparser);
                                } else {

                                    text = myparser.nextText();
                                    out("Book sssss = " + text);
                                    // A non-numeric Number or intID throws NumberFormatException,
                                    // which the IOException catch below does not handle, so it
                                    // leaves makeBooks and ends the import in readAllXML.
                                    if (name.equalsIgnoreCase("Number"))
                                        currentbook.setNumber(Integer.parseInt(text));
                                    else if (name.equalsIgnoreCase("Name"))
                                        currentbook.setName(text);
                                    else if (name.equalsIgnoreCase("GroupName"))
                                        currentbook.setGroupName(text);
                                    else if (name.equalsIgnoreCase("PreferredShortName"))
                                        currentbook.setShortName(text);
                                    else if (name.equalsIgnoreCase("intID"))
                                        currentbook.setBookId(Long.parseLong(text));

                                }
                            }

                        } catch (IOException e) {
                            // Only I/O errors are logged here and parsing continues with the next
                            // event; XmlPullParserException and number errors propagate.
                            out("Error : " + e);
                            e.printStackTrace();
                        }

                        break;

                    // The book is inserted on the closing tag, and every chapter file in its
                    // folder is parsed before the next book folder.
                    case XmlPullParser.END_TAG:
                        try {
                            out("Book currentbook = " + currentbook);
                            MyDB.getSession().getBookDao().insert(currentbook);

                            makeChapters(currentbook, SubBookParent.getPath());

                        } catch (IOException e) {
                            out("Error : " + e);
                            e.printStackTrace();
                        }

                        break;
                    default:
                        break;
                }
                event = myparser.next();
            }

        }

    }


    //=======================================

    private ArrayList<String> getFilesListNames(String folderPath, boolean isDirectory) {
        // Lists one level of an asset folder and filters by the dot in each name: isDirectory true
        // keeps names with no dot, false keeps names containing one. An IOException from listing
        // leaves the returned list empty.
        out("Files in " + folderPath);
        ArrayList<String> tempList = new ArrayList<>();
        try {
            AssetManager am = context.getAssets();
            String[] fileNames = am.list(folderPath);
            for (String fileName : fileNames) {
                out("Found : -------- " + fileName);
                if (!isDirectory) {
                    if (fileName.indexOf(".") > -1)
                        tempList.add(fileName);
                } else {
                    if (fileName.indexOf(".") == -1)
                        tempList.add(fileName);
                }
            }
            out("Files in " + folderPath + " fileNames = " + fileNames.length + " ToSend : " + tempList.size());
            out("-------------------------");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tempList;
    }

    //========================================

    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Must start on a start tag; it counts nesting and stops on the matching end tag. For
        // <Version><A/></Version> depth goes 1, then 2 at <A>, 1 at </A> and 0 at </Version>.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    //========================================


    private synchronized void makeChapters(Book book, String bookPath) throws XmlPullParserException, IOException {
        // Every dotted file in the book folder is parsed as a chapter file, including
        // book.manifest; that file has no Chapter tag, so currentChapter stays null and its tags
        // are ignored.
        System.gc();
        out("@ start makeChapters = " + bookPath);

        File chapterParent = new File(bookPath);
        int event;


        List<String> fileNameList = getFilesListNames(chapterParent.getPath(), false);

        for (int i = 0; i < fileNameList.size(); i++) {
            String SubFileName = fileNameList.get(i);
            File SubFileNameFile = new File(chapterParent, SubFileName);
            XmlPullParser  myparser = getParser(SubFileNameFile.getPath());
            out("@ Running on Chapter = " + SubFileNameFile);

            event = myparser.getEventType();
            // Reset per file so one file's chapter is never reused for the next file.
            Chapter currentChapter = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                final String name, text;

                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        try {
                            name = myparser.getName();
                            out("Chapter Name : " + name);

                            if (name.equalsIgnoreCase("Chapter")) {
                                currentChapter = new Chapter();
                                currentChapter.setBook(book);
                                arr_chapter.add(currentChapter);
                            } else if (currentChapter != null) {
                                // These elements are passed over as whole subtrees rather than
                                // read as text.
                                if (name.equalsIgnoreCase("Verses") || name.equalsIgnoreCase("relatedPlaces")
                                        || name.equalsIgnoreCase("ID") || name.equalsIgnoreCase("IsDownloaded")
                                        || name.equalsIgnoreCase("IsProblematic")) {
                                    skip(myparser);
                                } else {
                                    text = myparser.nextText();
                                    out("Chapter sssss = " + text);
                                    if (name.equalsIgnoreCase("Number"))
                                        currentChapter.setNumber(Integer.parseInt(text));
                                    else if (name.equalsIgnoreCase("Description"))
                                        currentChapter.setName(text);
                                    else if (name.equalsIgnoreCase("intID"))
                                        currentChapter.setChapterId(Long.parseLong(text));
                                    else if (name.equalsIgnoreCase("Content")) {
                                        // The chapter is inserted when Content is read, so only
                                        // the Number, Description and intID values that appear
                                        // before Content are set on it before insertion.
                                        out("Chapter currentChapter = " + currentChapter);
                                        MyDB.getSession().getChapterDao().insert(currentChapter);
                                        // The verses are linked to the chapter object that was
                                        // just inserted.
                                        makeVerses(currentChapter, text);
                                    }
                                }
                            }
                        } catch (IOException e) {
                            // As in makeBooks, only IOException is handled here; other errors
                            // propagate.
                            out("@ Error : " + e);
                            e.printStackTrace();
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                event = myparser.next();
            }
        }

    }

    //========================================

    public void makeVerses(Chapter chapter, String content) {
        // Verses are written as #number@text@#
        String pattern = "#([0-9]+)@([^#@]*)@#";

        // For "#3@ some text {5} more@#" group 1 is "3" and group 2 is " some text {5} more ",
        // which is trimmed and then cleaned to "some text more". Verse text cannot contain # or @,
        // and anything between matches is ignored.
        Pattern r = Pattern.compile(pattern);

        Matcher m = r.matcher(content);


        // arr_bible is not empty here, because the chapter descends from the Bible that makeBible
        // added.
        Bible bible = arr_bible.get(0);
        Verse currentVerse = null;
        // Each match adds one Verse to arr_verse without touching the database, and content with
        // no matches adds none.
        while (m.find()) {
            String verseNumber = m.group(1).trim();
            String verseString = m.group(2).trim();

            out("Verse = " + verseNumber + " . " + verseString);
            currentVerse = new Verse();
            currentVerse.setChapter(chapter);
            currentVerse.setBible(bible);
            // Group 1 holds only digits, so parseInt fails only when the number is larger than the
            // int range.
            currentVerse.setNumber(Integer.parseInt(verseNumber));
            verseString = remove_Unneeded_Char(verseString);
            currentVerse.setContent(verseString);

            arr_verse.add(currentVerse);
        }
    }


    public String remove_Unneeded_Char(String temp) {
        // Strips {number} markers followed by whitespace
        String pattern = "\\{[0-9]+\\}\\s";
        // For example "a {12} b" becomes "a b", while "{12}b" stays unchanged because no
        // whitespace follows the brace.
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(temp);
        temp = m.replaceAll("");
        MyDB.out("Result : " + temp);
        return temp;
    }


    //===================================


    private void insertAll() {
        // All gathered verses are written in one insertInTx transaction, after every chapter row
        // has already been inserted during parsing.
        MyDB.getSession().getVerseDao().insertInTx(arr_verse);
    }

    private void out(String t) {
        MyDB.out(t);
    }
}
