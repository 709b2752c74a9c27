package server;

/** Test fixtures: accounts and companies put straight into the server replacement's state. */
public class TestSeed {
    /** A user who created company {@code cname} (so holds every grant); returns the member uid. */
    public static long owner(MoaStubServer s, String account, String password, String cname) {
        synchronized (s.store) {
            Store.User u = s.store.newUser(account, account, password);
            Store.Company c = s.store.newCompany(cname, "", "", u);
            Store.Member m = s.store.newMember(u, c, "总部", "经理", "A");
            m.grants.addAll(Store.ALL_GRANTS);
            return m.uid;
        }
    }

    /** A user who joined the company of {@code ownerAccount}; returns the member uid. */
    public static long member(MoaStubServer s, String ownerAccount, String account, String password) {
        synchronized (s.store) {
            Store.User owner = s.store.userByLogin(ownerAccount);
            Store.Company c = s.store.company(s.store.membersOfUser(owner.id).get(0).cid);
            Store.User u = s.store.newUser(account, account, password);
            return s.store.newMember(u, c, "总部", "职员", "A").uid;
        }
    }
}
