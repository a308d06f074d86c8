/*
 * Loads dial-in speed dial numbers through Callable tasks that share this loader's fields.
 * CountryCodesTask fills the country fields, InviteByMailTask finds the table URL, FetchTableTask
 * downloads that URL into tableHtml, BuildTableTask parses its rows into parsedSpeedDialNumbers,
 * and ExtractSortTask publishes them as speedDialNumbers. That order matters because each of the
 * last three reads what the previous one wrote. Each returns a TaskResult whose success says
 * whether the sequence may go on. The network tasks call the GacRequester and block in wait()
 * until their onStateChanged notifies them, and postSpeedDialList finally hands the list to the
 * handler.
 */
package engine.com.att.connect.callcontrol;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import com.att.log.Logger2;
import engine.com.att.connect.acc.GetInviteByMailDataRequest;
import engine.com.att.connect.acc.data.StringPair;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.http.RequestListener;
import engine.com.att.connect.http.SimpleGetRequest;
import engine.com.att.util.CountryCodes;

/**
 * Class responsible for loading speed dial numbers by given current user data and
 * notifying on this event through the {@link #handler}.
 */
@SuppressWarnings("JavaDoc")
public final class SpeedDialNumbersLoader {

  CountryCodeProvider countryCodeProvider;
  GacRequester gacRequester;
  /**
   * Written by the tasks and read by later tasks and by toString; all start null.
   */
  String simCountryCode;
  String simCountryName;
  String operatorCountryCode;
  String operatorCountryName;
  String bodyInviteByEmail;
  String attTeleConferenceTableURL;
  /**
   * Raw page body, set only when the fetch request reaches state 2.
   */
  String tableHtml;
  /**
   * After ExtractSortTask succeeds, this field refers to the same list object as
   * parsedSpeedDialNumbers rather than a copy.
   */
  List<DialInNumber> speedDialNumbers = new ArrayList<DialInNumber>();
  List<DialInNumber> parsedSpeedDialNumbers = new ArrayList<DialInNumber>();

  /**
   * With a single worker, tasks submitted here run one after another, never at the same time.
   */
  ExecutorService executor = Executors.newFixedThreadPool(1, new SpeedDialThreadFactory(this));
  /**
   * Keeps tasks in the order addTask receives them.
   */
  List<Callable<TaskResult>> tasks = new ArrayList<Callable<TaskResult>>();

  private Handler handler;

  /**
   * The handler receives the final list; the provider is read by CountryCodesTask and the
   * requester by the two network tasks.
   */
  public SpeedDialNumbersLoader(Handler handler, CountryCodeProvider countryCodeProvider, GacRequester gacRequester) {
    this.handler = handler;
    this.countryCodeProvider = countryCodeProvider;
    this.gacRequester = gacRequester;
  }

  public final void addTask(Callable<TaskResult> task) {
    tasks.add(task);
  }

  /**
   * Sends the list even when it is empty: the empty case is only logged, and the receiver gets
   * message what=1000 with the list object itself as obj.
   */
  final void postSpeedDialList() {
    Logger2.info(" posting speed dial list");

    if (speedDialNumbers != null && 0 < speedDialNumbers.size()) {
      for (int i = 0; i < speedDialNumbers.size(); ++i) {
        Object[] entryArgs = {i, speedDialNumbers.get(i)};
      }
    } else {
      Logger2.warn(" speed dial numbers list is EMPTY");
    }

    Message msg = handler.obtainMessage();
    msg.what = 1000;
    msg.obj = speedDialNumbers;
    handler.sendMessage(msg);
  }

  @Override
  public final String toString() {
    // Collects every gathered field plus the numbered list into one log-friendly string.
    StringBuilder builder = new StringBuilder(" retrieved data: ")
        .append(" simCountryCode: ").append(simCountryCode)
        .append(" simCountryName: ").append(simCountryName)
        .append(" operatorCountryCode: ").append(operatorCountryCode)
        .append(" operatorCountryName: ").append(operatorCountryName)
        .append(" bodyInviteByEmail: ").append(bodyInviteByEmail)
        .append(" attTeleConferenceTableURL: ").append(attTeleConferenceTableURL)
        .append(buildSpeedDialText());
    return builder.toString();
  }

  private String buildSpeedDialText() {
    StringBuilder builder = new StringBuilder(" \nsorted speed dial numbers list contents is: ");

    if (speedDialNumbers != null && 0 < speedDialNumbers.size()) {
      for (int i = 0; i < speedDialNumbers.size(); ++i) {
        builder.append(String.format("\nspeed dial #%s contents: %s", i, speedDialNumbers.get(i)));
      }
    } else {
      builder.append(" \nspeed dial numbers list is EMPTY");
    }

    return builder.toString();
  }

  /**
   * Looks for rows whose first cell has class table-header and returns the index of the first cell
   * in such a row whose text equals colName exactly; header rows without that text are passed
   * over. For header cells Country, Access Type, Dial-In Number, asking for Access Type gives 1,
   * and a name found in no header row gives -1. A row with no cells makes cols.get(0) throw.
   */
  static int findColumnIndex(Elements rows, String colName) {
    for (int i = 0; i < rows.size(); i++) {
      Element row = rows.get(i);
      Elements cols = row.children();

      // <td class="table-header" style="background-color: transparent; width:32%;">Country</td>
      if (cols.get(0).attr("class").equals("table-header")) {
        // search the header row for the column name
        for (int k = 0; k < cols.size(); k++) {
          if (cols.get(k).text().equals(colName)) {
            return k;
          }
        }
      }
    }
    return -1;
  }

  /**
   * Encapsulate a result of task execution in order to continue or terminate the entire sequence of tasks
   */
  public final class TaskResult {
    /**
     * Mutable so a task can create its result up front and set the outcome at the end.
     */
    boolean success;

    /**
     * The Boolean is auto-unboxed, so passing null throws a NullPointerException.
     */
    public TaskResult(Boolean success) {
      super();
      this.success = success;
    }
  }

  public final class FetchTableTask implements RequestListener, Callable {

    @Override
    public final Object call() {
      // Starts false so an interrupted wait reports failure unless a body was already stored.
      TaskResult result = new TaskResult(false);
      // The monitor is held from before the request until wait() releases it, so a callback on
      // another thread blocks at its synchronized block and its notify cannot come before the
      // wait.
      synchronized(this) {
        try {
          gacRequester.requestDataFrom(this, attTeleConferenceTableURL);
          wait();
        } catch(InterruptedException e) {
          Logger2.error(e);
        }
      }
      // Success depends only on whether tableHtml holds a body when the wait ends.
      result.success = tableHtml != null;
      return result;
    }

    @Override
    public final void onStateChanged(HttpRequest request) {
      // Only state 2 stores the body, but every state change reaches the notify below and wakes
      // call().
      if (request.state == 2) {
        SimpleGetRequest tableRequest = (SimpleGetRequest)request;
        // The cast requires the requester to report the request as a SimpleGetRequest.
        SpeedDialNumbersLoader.this.tableHtml = tableRequest.body;
      }
      synchronized(this) {
        notify();
      }
    }

    @Override
    public final String toString() {
      return "Task: Get Speed Dial Numbers Table from: " + attTeleConferenceTableURL;
    }
  }


  public final class CountryCodesTask implements Callable {

    @Override
    public final Object call() {
      // Always reports success; a null code is stored as null and passed to
      // CountryCodes.getCountryName unchanged.
      TaskResult result = new TaskResult(true);
      String simCode = countryCodeProvider.getSimCountryCode();
      if (simCode != null) {
        // Upper-cased before lookup, so a code like "us" is looked up as "US".
        simCode = simCode.toUpperCase();
      }
      simCountryCode = simCode;
      simCountryName = CountryCodes.getCountryName(simCode);
      String operatorCode = countryCodeProvider.getOperatorCountryCode();
      if (operatorCode != null) {
        operatorCode = operatorCode.toUpperCase();
      }
      String opName = CountryCodes.getCountryName(operatorCode);
      operatorCountryCode = operatorCode;
      operatorCountryName = opName;
      return result;
    }

    @Override
    public final String toString() {
      return "Task: obtaining country codes ";
    }
  }

  // obtains the invite-by-mail text and extracts the speed dial table URL from it
  public final class InviteByMailTask implements RequestListener, Callable {

    @Override
    public final Object call() {
      TaskResult result = new TaskResult(false);
      synchronized(this) {
        // When the account already holds the invitation, it is parsed on this thread with no
        // request and no wait.
        StringPair invitation = ConnectController.InstanceHolder.instance.getCurrentAccountData();
        if (invitation != null) {
          parseInvite(invitation);
        } else {
          // let the listener know when the data is ready
          try {
            // Same handshake as FetchTableTask: the lock is held until wait() releases it for the
            // callback's notify.
            gacRequester.requestData(this);
            wait();
          } catch(InterruptedException e) {
            Logger2.error(e);
          }
        }
      }
      // Succeeds only if parseInvite stored a line starting with http.
      result.success = attTeleConferenceTableURL != null;
      return result;
    }

    @Override
    public final void onStateChanged(HttpRequest request) {
      if (request.state == 2) {
        GetInviteByMailDataRequest getInviteRequest = (GetInviteByMailDataRequest)request;
        StringPair invitation = getInviteRequest.invitation;
        parseInvite(invitation);
      }
      synchronized(this) {
        notify();
      }
    }

    /**
     * Takes the text from just after the search phrase up to the next newline as the table URL. A
     * missing phrase or newline returns early and leaves attTeleConferenceTableURL unchanged, so a
     * value from an earlier parse would survive.
     */
    private void parseInvite(StringPair emailInvite) {
      bodyInviteByEmail = emailInvite.value;

      // 74 is the length of the search term
      final String searchTermProper = "A number in your country or in a country close to you (may be toll free): ";

      int index = bodyInviteByEmail.indexOf(searchTermProper);
      if (index == -1) {
        return;
      }

      int endIndex = bodyInviteByEmail.indexOf('\n', index);
      if (endIndex == -1) {
        return;
      }

      // Adding 74 skips the whole phrase, trailing space included, so the substring begins at the
      // first character of the value.
      String table = bodyInviteByEmail.substring(index + 74, endIndex);

      if (table.startsWith("http")) {
        attTeleConferenceTableURL = table;
      } else {
        Logger2.warn("could not parse speed dial GAC server ");
        // A value not starting with http clears any earlier URL, which makes the task fail.
        attTeleConferenceTableURL = null;
      }
    }

    @Override
    public final String toString() {
      return "Task: fetch and parse invite by mail";
    }
  }

  /**
   * Task parses the retrieved data table and builds a table of contacts AND determines its state:
   * success/fail
   *
   */
  public final class BuildTableTask implements Callable {

    @Override
    public final Object call() {
      return buildTable();
    }

    /**
     * Every failure inside the outer try is caught and logged, so the task never throws: if
     * tableHtml is null, indexOf throws, the inner catch logs it, and the result stays false.
     */
    private TaskResult buildTable() {
      TaskResult result = new TaskResult(false);
      String html = tableHtml;
      int size = 0;
      try {
        List<DialInNumber> contacts = parsedSpeedDialNumbers;
        try {
          // Only the text from the box1 div start up to the first closing div after it is handed
          // to Jsoup.
          final String tableStartingPoint = "<div id=box1";
          final String tableEndPoint = "</div>";

          int index = html.indexOf(tableStartingPoint);
          if (index != -1) {
            int endIndex = html.indexOf(tableEndPoint, index);
            if (endIndex != -1) {
              html = html.substring(index, endIndex);

              Document doc = Jsoup.parse(html);

              // Header and data rows alike, so tableStart and every column index refer to
              // positions in this one list.
              Elements all_tr = doc.getElementsByTag("tr");

              // Index of the first header row; data rows are read from the row after it.
              int tableStart = -1;
              for (int i = 0; i < all_tr.size(); i++) {
                Element tr = all_tr.get(i);
                Elements cols = tr.children();
                //<td class="table-header" style="background-color: transparent; width:32%;">Country</td>
                if (cols.get(0).attr("class").equals("table-header")) {
                  tableStart = i;
                  break;
                }
              }

              if (tableStart == -1) {
                Logger2.error(" can't find table starting point");
              } else {
                int idx_countryName = findColumnIndex(all_tr, "Country");
                if (idx_countryName == -1) {
                  Logger2.error(" can't find country column");
                } else {
                  int idx_type = findColumnIndex(all_tr, "Access Type");
                  if (idx_type == -1) {
                    Logger2.error(" can't find access type column");
                  } else {
                    int idx_number = findColumnIndex(all_tr, "Dial-In Number");
                    if (idx_number == -1) {
                      Logger2.error(" can't find number column");
                    } else {
                      // Optional: with -1, directText below is empty and no direct entry is added
                      // for any row.
                      int idx_direct = findColumnIndex(all_tr, "AT&T Direct Number");
                      if (idx_direct == -1) {
                        Logger2.warn(" can't find direct number column, continuing as dial in numbers exist");
                      }

                      // A later repeated header row is read as data too, but its texts such as
                      // Dial-In Number are not numeric, so it adds nothing.
                      for (int i = tableStart + 1; i < all_tr.size(); i++) {
                        Element tr = all_tr.get(i);
                        Elements cols = tr.children();

                        // A row with fewer cells than a found column index throws here, and the
                        // catch keeps the entries already added from earlier rows.
                        String countryFullName = cols.get(idx_countryName).text();
                        // The country code is the full country name as read, not a short code.
                        String countryCode = countryFullName;
                        String type = cols.get(idx_type).text();
                        String dialInText = cols.get(idx_number).text();
                        String dialInNumber = dialInText;
                        if (null == dialInNumber) {
                          dialInNumber = "";
                        }

                        // Dashes are stripped before the numeric check, so 1-800-555-0100 becomes
                        // 18005550100, while a leading + or an inner space fails isNumeric and
                        // drops the number.
                        dialInNumber = dialInNumber.replaceAll("-", "").trim();

                        String directText = idx_direct < 0 ? "" : cols.get(idx_direct).text();
                        String directNumber = directText;

                        if (null == directNumber) {
                          directNumber = "";
                        }

                        directNumber = directNumber.replaceAll("-", "").trim();

                        // A row can add up to two entries, its direct number first and then its
                        // dial-in number; each also gets the cell text with the dashes kept.
                        if (!directNumber.isEmpty() && org.apache.commons.lang3.StringUtils.isNumeric(directNumber)) {
                          Logger2.info(" AT&T Direct Number case, access type=%s, number is=%s", "AT&T Direct Number", directNumber);
                          contacts.add(new DialInNumber(
                              countryFullName, directNumber, "AT&T Direct Number",
                              countryCode, "AT&T Direct Number", directText, (byte) 0));
                        }

                        // always add DII
                        if (!dialInNumber.isEmpty() && org.apache.commons.lang3.StringUtils.isNumeric(dialInNumber)) {
                          Logger2.info(" AT&T DII, access type=%s, number is=%s", type, dialInNumber);
                          contacts.add(new DialInNumber(countryFullName, dialInNumber, type, countryCode, type, dialInText, (byte) 0));
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        } catch(Exception e) {
          Logger2.error(e);
        }
        // Counted after the inner catch, so entries added before a parse error still count.
        size = parsedSpeedDialNumbers.size();
      } catch(Exception e) {
        Logger2.error(e);
      }
      if (size == 0) {
        Logger2.warn(" retrieve & parse resolved with empty Dial In speed dial numbers table");
      }
      // Success means the list is non-empty, including when parsing stopped partway.
      result.success = parsedSpeedDialNumbers.size() > 0;
      return result;
    }

    @Override
    public final String toString() {
      return "Task: Build Speed Dial Numbers Table ";
    }
  }

  /**
   * Task moves the parsed dial-in numbers into the speed dial numbers list;
   * it fails when that list stays empty
   */
  public final class ExtractSortTask implements Callable {

    /**
     * Nothing is sorted here; speedDialNumbers simply takes over the parsed list object.
     */
    @Override
    public final Object call() {
      TaskResult result = new TaskResult(false);
      List<DialInNumber> parsedNumbers = parsedSpeedDialNumbers;
      if (parsedNumbers != null && parsedNumbers.size() > 0) {
        speedDialNumbers = parsedNumbers;
      } else {
        Logger2.warn("the speed dial required country %s does not exist in GAC table", operatorCountryName);
      }
      // Fails when the list is empty, so the sequence stops before posting.
      result.success = speedDialNumbers.size() <= 0 ? false : true;
      return result;
    }

    @Override
    public final String toString() {
      return "Task: Extract And Sort Speed Dial Numbers ";
    }
  }

}
