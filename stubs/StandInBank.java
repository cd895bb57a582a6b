/*
 * STAND-IN BANK (a stub, not part of the program). The program downloads credit card statements
 * from a bank's OFX server, which cannot be had here. This small OFX 1.x server on this machine
 * answers statement requests (CCSTMTRQ) for the account and the dates asked with the transactions
 * kept in a text file, one per line:
 *
 *     accountNumber|yyyy-MM-dd|amount|name|fitid        (lines starting with # are ignored)
 *
 * It uses ofx4j's own server-side pieces: the OFXServer contract, the AggregateUnmarshaller for the
 * request and the AggregateMarshaller (which writes the OFX 1 headers) with the OFX 1 writer for
 * the response: what ofx4j's OFXServlet does, here on the JDK's small HTTP server because no
 * servlet container is at hand.
 * Any user name and password are accepted.
 *
 * Start (from the repository root; the port and the file are optional):
 *     java -cp "$(cat target/cp.txt)" stubs/StandInBank.java 8099 stubs/bank-transactions.txt
 * Then set the account's financial institution URL to http://localhost:8099/ofx
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import com.sun.net.httpserver.HttpServer;

import net.sf.ofx4j.domain.data.RequestEnvelope;
import net.sf.ofx4j.domain.data.RequestMessageSet;
import net.sf.ofx4j.domain.data.ResponseEnvelope;
import net.sf.ofx4j.domain.data.ResponseMessageSet;
import net.sf.ofx4j.domain.data.common.BalanceInfo;
import net.sf.ofx4j.domain.data.common.Status;
import net.sf.ofx4j.domain.data.common.StatementRange;
import net.sf.ofx4j.domain.data.common.Transaction;
import net.sf.ofx4j.domain.data.common.TransactionList;
import net.sf.ofx4j.domain.data.common.TransactionType;
import net.sf.ofx4j.domain.data.creditcard.CreditCardRequestMessageSet;
import net.sf.ofx4j.domain.data.creditcard.CreditCardResponseMessageSet;
import net.sf.ofx4j.domain.data.creditcard.CreditCardStatementRequest;
import net.sf.ofx4j.domain.data.creditcard.CreditCardStatementRequestTransaction;
import net.sf.ofx4j.domain.data.creditcard.CreditCardStatementResponse;
import net.sf.ofx4j.domain.data.creditcard.CreditCardStatementResponseTransaction;
import net.sf.ofx4j.domain.data.signon.SignonResponse;
import net.sf.ofx4j.domain.data.signon.SignonResponseMessageSet;
import net.sf.ofx4j.io.AggregateMarshaller;
import net.sf.ofx4j.io.AggregateUnmarshaller;
import net.sf.ofx4j.io.v1.OFXV1Writer;
import net.sf.ofx4j.server.OFXServer;

public class StandInBank implements OFXServer {

	private final File transactionsFile;
	private HttpServer http;

	public StandInBank(File transactionsFile) {
		this.transactionsFile = transactionsFile;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		File file = new File(args.length > 1 ? args[1] : "stubs/bank-transactions.txt");
		StandInBank bank = new StandInBank(file);
		bank.start(port);
		System.out.println("Stand-in bank: http://localhost:" + bank.getPort() + "/ofx serving " + file);
	}

	/** Listens on the loopback address; port 0 takes a free port. */
	public void start(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", exchange -> {
			byte[] body;
			int code = 200;
			try {
				RequestEnvelope request = new AggregateUnmarshaller<RequestEnvelope>(RequestEnvelope.class)
						.unmarshal(exchange.getRequestBody());
				ResponseEnvelope response = getResponse(request);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				OFXV1Writer writer = new OFXV1Writer(out);
				new AggregateMarshaller().marshal(response, writer);
				writer.close();
				body = out.toByteArray();
			} catch (Exception e) {
				code = 400;
				body = ("Bad OFX request: " + e).getBytes(StandardCharsets.US_ASCII);
			}
			exchange.getResponseHeaders().set("Content-Type", "application/x-ofx");
			exchange.sendResponseHeaders(code, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private static Status success() {
		Status status = new Status();
		status.setCode(Status.KnownCode.SUCCESS);
		status.setSeverity(Status.Severity.INFO);
		return status;
	}

	/** Answers the sign-on and every credit card statement request of the envelope. */
	public ResponseEnvelope getResponse(RequestEnvelope request) {
		ResponseEnvelope response = new ResponseEnvelope();
		response.setUID(request.getUID());
		TreeSet<ResponseMessageSet> sets = new TreeSet<ResponseMessageSet>();

		SignonResponse signon = new SignonResponse();
		signon.setStatus(success());
		signon.setTimestamp(new Date());
		signon.setLanguage("ENG");
		SignonResponseMessageSet signonSet = new SignonResponseMessageSet();
		signonSet.setSignonResponse(signon);
		sets.add(signonSet);

		List<CreditCardStatementResponseTransaction> statements = new ArrayList<CreditCardStatementResponseTransaction>();
		for (RequestMessageSet set : request.getMessageSets()) {
			if (set instanceof CreditCardRequestMessageSet) {
				CreditCardStatementRequestTransaction trx = ((CreditCardRequestMessageSet) set).getStatementRequest();
				if (trx != null) {
					statements.add(statement(trx));
				}
			}
		}
		if (!statements.isEmpty()) {
			CreditCardResponseMessageSet ccSet = new CreditCardResponseMessageSet();
			ccSet.setStatementResponses(statements);
			sets.add(ccSet);
		}
		response.setMessageSets(sets);
		return response;
	}

	private CreditCardStatementResponseTransaction statement(CreditCardStatementRequestTransaction trx) {
		CreditCardStatementRequest req = trx.getMessage();
		StatementRange range = req.getStatementRange();
		Date start = range == null || range.getStart() == null ? new Date(0) : range.getStart();
		Date end = range == null || range.getEnd() == null ? new Date() : range.getEnd();
		String account = req.getAccount().getAccountNumber();

		List<Transaction> list = new ArrayList<Transaction>();
		double balance = 0;
		for (String[] f : readFile()) {
			if (!f[0].equals(account)) continue;
			Date posted;
			try {
				posted = new SimpleDateFormat("yyyy-MM-dd").parse(f[1]);
			} catch (java.text.ParseException e) {
				continue;
			}
			// whole days: a transaction on the end date is included
			if (posted.before(dayOf(start)) || posted.after(dayOf(end))) continue;
			Transaction t = new Transaction();
			double amount = Double.parseDouble(f[2]);
			t.setTransactionType(amount < 0 ? TransactionType.DEBIT : TransactionType.CREDIT);
			t.setDatePosted(posted);
			t.setAmount(amount);
			t.setName(f[3]);
			t.setId(f.length > 4 ? f[4] : f[1] + f[2] + f[3]);
			list.add(t);
			balance += amount;
		}
		TransactionList tl = new TransactionList();
		tl.setStart(start);
		tl.setEnd(end);
		tl.setTransactions(list);

		CreditCardStatementResponse msg = new CreditCardStatementResponse();
		msg.setAccount(req.getAccount());
		msg.setCurrencyCode("USD");
		msg.setTransactionList(tl);
		BalanceInfo ledger = new BalanceInfo();
		ledger.setAmount(balance);
		ledger.setAsOfDate(end);
		msg.setLedgerBalance(ledger);

		CreditCardStatementResponseTransaction out = new CreditCardStatementResponseTransaction();
		out.setUID(trx.getUID());
		out.setStatus(success());
		out.setMessage(msg);
		return out;
	}

	private static Date dayOf(Date d) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			return f.parse(f.format(d));
		} catch (java.text.ParseException e) {
			return d;
		}
	}

	private List<String[]> readFile() {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			for (String line : Files.readAllLines(transactionsFile.toPath(), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) continue;
				String[] f = line.split("\\|");
				if (f.length >= 4) rows.add(f);
			}
		} catch (java.io.IOException e) {
			System.err.println("Stand-in bank: cannot read " + transactionsFile + ": " + e);
		}
		return rows;
	}
}
